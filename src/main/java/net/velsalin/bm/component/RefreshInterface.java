package net.velsalin.bm.component;

/**
 * 刷新回调接口，给子类用于完成刷新动作
 *
 */
public interface RefreshInterface {
	/**
	 * 当子类刷新完成时，需要调用此函数，恢复正是的UI界面
	 */
	public void completeRefresh();
}
