/*
 * Serializable record of one report with company, size, name, area, contact details, images,
 * applicant, remarks and time, plus a payment flag and a similar-count string.
 */
package net.velsalin.bm.javabean;

import java.io.Serializable;

public class PianzizhuizongData implements Serializable{

	private static final long serialVersionUID = 1521294888280048137L;
	public int id;
	public String unit;//公司
	public String qsize;//规模
	public String name;//挂失名称
	/**
	 * ifPay is a Boolean object, so it reads null until set, unlike the primitive id, which reads
	 * 0.
	 */
	public Boolean ifPay;
	public String area;//地区
	public String similarCount;//相似
	public String anonymous;//匿名
	public String imgs;//图片
	public String phone;
	public String address;//地址
	public String userName;//申请人
	public String remarks;//备注
	public String appTime;
	/**
	 * toString prints all fourteen fields in declaration order.
	 */
	@Override
	public String toString() {
		return "PianzizhuizongData [id=" + id + ", unit=" + unit + ", qsize="
				+ qsize + ", name=" + name + ", ifPay=" + ifPay + ", area="
				+ area + ", similarCount=" + similarCount + ", anonymous="
				+ anonymous + ", imgs=" + imgs + ", phone=" + phone
				+ ", address=" + address + ", userName=" + userName
				+ ", remarks=" + remarks + ", appTime=" + appTime + "]";
	}
	
	

}
