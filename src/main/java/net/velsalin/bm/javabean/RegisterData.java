package net.velsalin.bm.javabean;

/**
 * 注册返回数据的类型
 *
 */

public class RegisterData {
	
	/*
	 * 注册返回的数据状态
	 * 3 用邮箱注册
	 * 4 用手机号注册
	 */
	public Integer state = new Integer(0);

	/**
	 * A fresh object always has a user; state starts at 0.
	 */
	public UserData user = new UserData();

}
