/*
 * Carries one network result through the app: a state code, the raw JSON text received and the
 * object parsed from it. The parsed object is kept as Object, so callers cast it to the type they
 * expect.
 */
package net.velsalin.bm.javabean;

import java.io.Serializable;

/**
 * 可以标识当前json数据的状态同时还可以存放有json数据解析后的实体类型
 *
 */
public class JSONStateObject implements Serializable {
	
	private static final long serialVersionUID = 3823794450499423671L;

	public static final int NET_ERROR = 0x00;//网络传输错误
	
	public static final int PARSE_SUCCESS = 0x01;//解析成功

	public static final int PARSE_FAILED = 0x02;//解析失败

	
	/**
	 * state starts at 0, the same value as NET_ERROR, so an object whose state was never set reads
	 * as a network error.
	 */
	private int state;//当前的json数据状态

	/**
	 * Stays null until setResponse is called, for example when parsing has not run or has failed.
	 */
	private Object response;//json数据解析后的实体类型
	
	private String json;//网络返回的内容

	public int getState() {
		return state;
	}

	/**
	 * 设置json数据状态
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 获取json解析后的实体类型
	 * @return
	 */
	public Object getReponse() {
		return response;
	}

	/**
	 * 设置解析后实体类型
	 * @param response
	 */
	public void setResponse(Object response) {
		this.response = response;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}


}
