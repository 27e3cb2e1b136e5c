/*
 * Holds only the state code returned when an operation succeeds.
 */
package net.velsalin.bm.javabean;

/**
 * 操作成功的返回数据类型
 *
 */
public class SuccessData {
	
	public int state;
	
	public SuccessData() {}
}
