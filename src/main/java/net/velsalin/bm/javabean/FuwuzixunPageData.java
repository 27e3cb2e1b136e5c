/*
 * Pairs one page of consultation list items with a flag for whether it is the last page.
 */
package net.velsalin.bm.javabean;

import java.util.List;

/**
 * 服务咨询在界面上与是否是末页的Data类型
 *
 */
public class FuwuzixunPageData {
	
	public boolean isLast;
	/**
	 * datas stays null until assigned; the constructor makes no list.
	 */
	public List<FuwuzixunData> datas;

	public FuwuzixunPageData() {
		
	}

	@Override
	public String toString() {
		return "FuwuzixunPageData [isLast=" + isLast + ", datas=" + datas + "]";
	}
	
}
