/*
 * Category entry with an id, a value name and a display reference.
 */
package net.velsalin.bm.javabean;

public class FwzxCategoryData {
	
	public int id;
	public String valueName;
	public String displayRef;
	
	public FwzxCategoryData() {}
}
