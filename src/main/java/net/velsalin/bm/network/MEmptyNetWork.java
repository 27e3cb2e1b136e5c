/*
 * Gives every NetWorkInterface callback an empty body, letting subclasses override only the
 * callbacks they care about.
 */
package net.velsalin.bm.network;

/**
 * 空的接口实现，使得调用者不必实现所有方法
 */
public class MEmptyNetWork implements NetWorkInterface {

	@Override
	public void success(Object datas) throws Exception {

	}

	@Override
	public void error(Object datas) throws Exception {

	}

	@Override
	public void connectError() {

	}

	@Override
	public void netWorkDisable() {

	}

}
