/*
 * Describes one locally stored search result with its file name and size, its path, the stored
 * response and a Class reference.
 */
package net.velsalin.bm.javabean;

import java.io.Serializable;

/**
 * 存储本地搜索数据的类型
 *
 */
public class SearchResultData implements Serializable {

	private static final long serialVersionUID = 7189858280156600315L;

	public int size;//文件大小
	
	public String name;//文件名
	
	public JSONStateObject resp;
	
	/**
	 * A Class object is not itself Serializable, so serializing an instance with cls set fails.
	 */
	public Class<?> cls;
	
	public String pathName;
	
	public SearchResultData() {}
	

}
