/*
 * One item in the service consultation list, holding the question id, title, description, category
 * and user name.
 */
package net.velsalin.bm.javabean;

/**
 * 服务咨询界面的基本item类型Data
 *
 */
public class FuwuzixunData {
	
	public int id;//在任何地方都表示提问的id
	public String head;//标题(提问问题标题)
	public String sremark;//描述，提问者信息，快件，单位等,显示在askTitles下面
	public String shopName;//业务分类,显示在左下角
	public String name;//用户名,显示在右下角
	public String lremark;
	
	public FuwuzixunData() {}

	/**
	 * toString leaves out lremark.
	 */
	@Override
	public String toString() {
		return "FuwuzixunData [id=" + id + ", head=" + head + ", sremark="
				+ sremark + ", shopName=" + shopName + ", name=" + name + "]";
	}
	
	

}
