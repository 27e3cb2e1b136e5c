/*
 * Record with a UID, a target user, a confirmation date and an isConfirm flag kept as a string.
 */
package net.velsalin.bm.javabean;

public class MyXinyonghanData {

	public int id;//给的人UID
	public String toUser;//对象
	public String confirmDate;
	public String isConfirm;//false,true
	public MyXinyonghanData() {
	}

}
