package net.velsalin.bm.component;

/**
 * activity和Fragment的基本接口
 */
public interface BaseInterface {

	/**
	 * 初始化界面
	 */
	public void initView();
}
