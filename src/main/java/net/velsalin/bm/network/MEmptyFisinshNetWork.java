package net.velsalin.bm.network;

/**
 * No-op NetWorkInterface in which every callback does nothing, so callers can pass it or override
 * just the callbacks they need.
 */
public class MEmptyFisinshNetWork implements NetWorkInterface {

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
