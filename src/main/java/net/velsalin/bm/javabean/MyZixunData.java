/*
 * Serializable record of one of the user's questions: title, section, reply, update time, service
 * type and the id of the person replying.
 */
package net.velsalin.bm.javabean;

import java.io.Serializable;

public class MyZixunData implements Serializable {

	private static final long serialVersionUID = 5430538178330767356L;
	public int id;
	public String askTime;//更新时间
	public String reply;//回复内容
	public String askTitle;//问题标题
	public String askName;//版块
	public int serveId;//服务类型  1 -- 咨询  2 -- 请律师
	public int askToUserId;//回复问题的人员id
	/**
	 * toString prints all seven fields in declaration order.
	 */
	@Override
	public String toString() {
		return "MyZixunData [id=" + id + ", askTime=" + askTime + ", reply="
				+ reply + ", askTitle=" + askTitle + ", askName=" + askName
				+ ", serveId=" + serveId + ", askToUserId=" + askToUserId + "]";
	}
	
	

}
