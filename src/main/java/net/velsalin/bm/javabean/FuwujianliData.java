/*
 * Bare holder of a title and a telephone number.
 */
package net.velsalin.bm.javabean;

public class FuwujianliData {
	
	public String tel;
	public String title;

	public FuwujianliData() {}
}
