/*
 * Holds one page of list data with current and next page numbers, a last-page flag and a refresh
 * time.
 */
package net.velsalin.bm.javabean;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放封装页面上的数据信息
 *
 */
public class PageData {

	/**
	 * 当前的页号
	 */
	public int nowPage = 1;
	
	/**
	 * 下一页的页号
	 */
	public int next = 1;
	
	/**
	 * 页面上数据源
	 */
	public List datas;
	/**
	 * 是否是末页，默认为false
	 */
	public boolean isLast = false;
	/**
	 * 刷新时间
	 */
	public Long refreshTime;
	
	/**
	 * Resets the same defaults the field initialisers set and gives datas an empty list, so
	 * readers such as MDiskLruCache.readJsonData can call datas.isEmpty() without a null check;
	 * refreshTime stays null.
	 */
	public PageData() {
		this.nowPage = 1;
		this.next = 1;
		this.datas = new ArrayList<Object>();
		this.isLast = false;
	}


	@Override
	public String toString() {
		return "PageData [nowPage=" + nowPage + ", next=" + next + ", datas="
				+ datas + ", isLast=" + isLast + "]";
	}
	
}
