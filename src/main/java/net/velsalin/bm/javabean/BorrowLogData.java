/*
 * Serializable record of one review step on a loan: reviewing unit and subject, time, status,
 * remarks and the loan it belongs to.
 */
package net.velsalin.bm.javabean;

import java.io.Serializable;

public class BorrowLogData implements Serializable{

	/**
	 * A fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -2731576897380133453L;
	public String approvalUnit;//审核单位
	/**
	 * approvalSubject is an int here, while TourongziData keeps it as a String.
	 */
	public int approvalSubject;//审核主体
	public String approvalTime;//审核时间
	public String approvalStatus;//审核状态
	public String remarks;//备注信息
	public String borrow;//借款
	@Override
	public String toString() {
		return "BorrowLogData [approvalUnit=" + approvalUnit
				+ ", approvalSubject=" + approvalSubject + ", approvalTime="
				+ approvalTime + ", approvalStatus=" + approvalStatus
				+ ", remarks=" + remarks + ", borrow=" + borrow + "]";
	}
	
	

}
