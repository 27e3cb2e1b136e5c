/*
 * Serializable news item; id and hot are Integer objects, so they stay null when never set.
 */
package net.velsalin.bm.javabean;

import java.io.Serializable;

public class News implements Serializable{
	
	private static final long serialVersionUID = 2081746606651291133L;

	public Integer id;
	public String title;
	public String tags;
	public String source;
	public String times;
	public Integer hot;
	public String types;
	public String img;
	
	
	/**
	 * toString builds JSON-like text with every value in quotes, so a null prints as "null" in
	 * quotes; tags is left out.
	 */
	@Override
	public String toString() {
		return "{\"id\":\"" + id + "\", \"title\":\"" + title 
				+ "\", \"source\":\"" + source + "\", \"times\":\"" + times
				+ "\", \"hot\":\"" + hot + "\", \"types\":\"" + types
				+ "\", \"img\":\"" + img
				+ "\"}";
	}
	

}
