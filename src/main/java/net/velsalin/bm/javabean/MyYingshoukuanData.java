/*
 * Field holder for one entry with unit, area, two money values, expiry date, category and state,
 * all kept as strings.
 */
package net.velsalin.bm.javabean;

public class MyYingshoukuanData {
	
	public int id;
	public String unit;
	public String area;
	/**
	 * 是否可催讨
	 */
	public String state;
	public String money;
	public String moneys;
	public String expiredDate;
	public String category;
	public MyYingshoukuanData() {
		
	}

}
