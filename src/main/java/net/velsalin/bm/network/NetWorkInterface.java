/*
 * Callbacks MNetWork invokes for results, rejections, transport failures and offline state.
 */
package net.velsalin.bm.network;

public interface NetWorkInterface {
	public void success(Object object) throws Exception;
	public void netWorkDisable();
	public void connectError();
	public void error(Object object) throws Exception;
}
