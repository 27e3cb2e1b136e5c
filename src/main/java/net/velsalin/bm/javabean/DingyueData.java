/*
 * Serializable record with an id, an organisation name, an attachment path and an account-enabled
 * flag kept as a string.
 */
package net.velsalin.bm.javabean;

import java.io.Serializable;

public class DingyueData implements Serializable {

	private static final long serialVersionUID = 5285317975547104629L;
	public int id;
	public String attachmentPath;
	public String accountEnabled;
	public String orgName;
	/**
	 * toString prints all four fields.
	 */
	@Override
	public String toString() {
		return "DingyueData [id=" + id + ", attachmentPath=" + attachmentPath
				+ ", accountEnabled=" + accountEnabled + ", orgName=" + orgName
				+ "]";
	}
	
	

}
