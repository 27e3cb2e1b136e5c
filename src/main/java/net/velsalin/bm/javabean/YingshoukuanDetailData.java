/*
 * Detail record of one entry with unit, address, money, expiry, category, anonymous flag and
 * applicant name, all but id kept as strings.
 */
package net.velsalin.bm.javabean;

public class YingshoukuanDetailData {
	public int id;
	public String anonymous;//匿名
	public String unit;
	public String category;//可催讨
	public String expiredDate;//过期
	public String address;//地址
	public String money;//金额
	public String appUserName;
	/**
	 * toString prints all eight fields in declaration order.
	 */
	@Override
	public String toString() {
		return "YingshoukuanDetailData [id=" + id + ", anonymous=" + anonymous
				+ ", unit=" + unit + ", category=" + category
				+ ", expiredDate=" + expiredDate + ", address=" + address
				+ ", money=" + money + ", appUserName=" + appUserName + "]";
	}
	
}
