/*
 * Hooks for the tab host: cancel requests when hidden, refresh data when shown again.
 */
package net.velsalin.bm.index;

public interface IndexInterface {

	/**
	 * 取消请求
	 */
	void cancelRequest();

	/**
	 * 刷新最新息数据
	 */
	void refreshNewFirst();
}
