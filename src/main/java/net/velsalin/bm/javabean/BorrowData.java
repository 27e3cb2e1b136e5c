/*
 * Plain record of one loan application with contact details, loan type, review status, apply time
 * and remarks; toString prints it for logging.
 */
package net.velsalin.bm.javabean;

/**
 * 理财宝，我要借款，我要投融资，对应的“我的”下面的内容
 *
 */

public class BorrowData{

	public int id;
	public String unit;//借款人
	public String phone;//手机
	public String lxr;//联系人
	public String address;//地址
	public String typeOfLoan;//融资类型
	/**
	 * 0#待审核  1#审核通过  2#审核未通过  3#借款成功
	 */
	public String approvalStatus;//审核状态
	public String applyTime;//申请时间
	public String remarks;//备注
	public String xyjked;//信用借款
	public int appUid;
	/**
	 * toString prints all eleven fields in declaration order.
	 */
	@Override
	public String toString() {
		return "BorrowData [id=" + id + ", unit=" + unit + ", phone=" + phone
				+ ", lxr=" + lxr + ", address=" + address + ", typeOfLoan="
				+ typeOfLoan + ", approvalStatus=" + approvalStatus
				+ ", applyTime=" + applyTime + ", remarks=" + remarks
				+ ", xyjked=" + xyjked + ", appUid=" + appUid + "]";
	}
	
	
	
	

}
