/*
 * Serializable record from a sender to a recipient. The sender side is fromUser, fromPhone,
 * fromAddress and fromOrg; the recipient side is toUser, toMobile, toAddress and toCompany. It
 * also holds a title and content, area details, confirmation state, version and a deleted flag.
 */
package net.velsalin.bm.javabean;

import java.io.Serializable;

public class YujingchaxunData implements Serializable {

	private static final long serialVersionUID = 1445033927931004322L;
	public int id;
	
	public String title;
	
	public String area;
	
	public String fromUser;
	
	public String toUser;
	
	public String fromPhone;
	
	public String toMobile;
	
	public String fromAddress;
	
	public String toAddress;
	
	public int appUid;
	
	public String appTime;
	
	public String ltype;
	
	public String fromOrg;
	
	public String toCompany;
	
	public String areaName;
	
	public String city;
	
	public String province;
	
	/**
	 * isConfirm is a string and reads null until set.
	 */
	public String isConfirm;
	
	public String content;
	
	public String confirmDate;
	
	public String version;
	
	/**
	 * deletedFlag is a primitive boolean, so it reads false until set.
	 */
	public boolean deletedFlag;
	

	/**
	 * toString prints twenty fields, leaving out toCompany and areaName, in an order unlike the
	 * declarations.
	 */
	@Override
	public String toString() {
		return "YujingchaxunData [ltype=" + ltype + ", fromUser=" + fromUser
				+ ", confirmDate=" + confirmDate + ", city=" + city
				+ ", version=" + version + ", id=" + id + ", content="
				+ content + ", deletedFlag=" + deletedFlag + ", title=" + title
				+ ", area=" + area + ", toUser=" + toUser + ", fromPhone="
				+ fromPhone + ", toMobile=" + toMobile + ", fromAddress="
				+ fromAddress + ", province=" + province + ", isConfirm="
				+ isConfirm + ", appTime=" + appTime + ", appUid=" + appUid
				+ ", toAddress=" + toAddress + ", fromOrg=" + fromOrg + "]";
	}

}
