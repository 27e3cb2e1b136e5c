/*
 * Top level of the parsed home-page data, holding news items and credit entries.
 */
package net.velsalin.bm.javabean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据层级解析的最顶层
 */
public class Index0Data {

	/**
	 * Both lists start empty rather than null, so callers can add to or loop over them before
	 * parsing fills them.
	 */
	public List<News> news = new ArrayList<News>();
	public List<CreditCenters> credits = new ArrayList<CreditCenters>();
	public Index0Data() {
		
	}
	@Override
	public String toString() {
		return "Index0Data [news=" + news + ", credits=" + credits + "]";
	}
	
	
	
}
