package net.velsalin.bm.component;

/** 加载界面与失败界面的接口
 * 
 * 
 * */
public interface GetBaeInterface {
	/**
	 * 显示加载界面
	 */
	public void showLoadingView();
	
	
	/**
	 * 显示失败界面
	 */
	public void showErrorView();
	
	
	
}
