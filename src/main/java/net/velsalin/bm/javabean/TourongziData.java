/*
 * Field holder for one financing application: transaction type, address, amounts, collateral,
 * contacts, review fields and the list of review steps.
 */
package net.velsalin.bm.javabean;

import java.util.List;

public class TourongziData {
	
	public int id;
	public String jylx;//交易类型
	public String address;//详细地址
	public String typeOfEnterprise;//类别
	
	public String money;//出让金额
	public String dywjz;//抵押物价值
	public String sfdywdb;//抵押物担保
	public String typeOfLoan;
	/**
	 * 0#待审核  1#审核通过  2#审核未通过  3#借款成功
	 */
	public String approvalStatus;//审核状态
	public String applyTime;//申请时间
	public String remarks;//备注
	public String xyjked;//信用借款
	public String unit;//借款人
	public String kftgdbr;
	public String lxr;//联系人
	public String zjz;
	public String jdyh;
	public String ygrs;
	public String clr;
	public String phone;//手机
	public String ncz;
	public String jkyt;
	public String dwjkze;
	public String jkTime;
	public String zcTime;
	public String zcMoney;
	
	/**
	 * appUid is an int, while the review fields below are all strings.
	 */
	public int appUid;
	public String approvalSubject;
	public String approvalUnit;
	public String approvalTime;
	
	public String deleted;
	public String deletedFlag;
	public String version;
	
	public String yfdyw;
	
	/**
	 * borrowLogs stays null until filled; each BorrowLogData in it is one review step.
	 */
	public List<BorrowLogData> borrowLogs;

}
