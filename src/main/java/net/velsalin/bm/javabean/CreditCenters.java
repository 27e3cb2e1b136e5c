/*
 * Field holder for one credit entry; Index0Data.credits holds a list of these.
 */
package net.velsalin.bm.javabean;

public class CreditCenters {
	
	public String module;
	public String expiredDate;
	public String title;
	public int moduleId;

	public CreditCenters() {
		
	}
	
}
