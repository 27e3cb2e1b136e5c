package net.velsalin.bm.javabean;

import java.io.Serializable;

public class YingshoukuanSearchData implements Serializable {

	/**
	 * Changing this value makes previously serialized objects unreadable.
	 */
	private static final long serialVersionUID = -3661947579866636891L;
	/**
	 * id
	 */
	public int id;
	
	public String appTime;//申请时间
	/**
	 * unit 单位，欠款人
	 */
	public String unit;
	/**
	 * area 地区
	 */
	public String area;
	/**
	 * 匿名标识
	 */
	public String anonymous;
	
	/**
	 * 申请人
	 */
	public String appUserName;
	
	/**
	 * money 债权总额
	 */
	public String money;
	
	/**
	 * moneys 债权评估
	 */
	public String moneys;
	
	/**
	 * 过期
	 */
	public String expiredDate;
	/**
	 * category 可催讨   已催讨
	 */
	public String category;
	/**
	 * state 过期or不
	 */
	public String state;
	
	public YingshoukuanSearchData() {
		
	}

	@Override
	public String toString() {
		// Only id, unit, area and money are printed.
		return "YingshoukuanSearchData [id=" + id + ", unit=" + unit
				+ ", area=" + area + ", money=" + money + "]";
	}
	
}
