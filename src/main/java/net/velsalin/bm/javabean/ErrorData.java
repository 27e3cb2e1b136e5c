/*
 * Holds the state code and message of a failed operation, filled by hand or read from JSON.
 */
package net.velsalin.bm.javabean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作错误的返回数据类型
 *
 */
public class ErrorData {

	/*
	 * state 状态 0:成功){1:登录失败 2:帐号在别处登录 3、4:注册}) 
	 */
	public int state;
	public String msg;
	
	public ErrorData() {
		
	}
	
	/**
	 * Both keys must be present; getInt and getString throw JSONException when either is missing
	 * or state cannot be read as a number.
	 */
	public ErrorData(JSONObject obj) throws JSONException {
		state = obj.getInt("state");
		msg = obj.getString("msg");
	}


}
