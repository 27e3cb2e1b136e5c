/*
 * Initialises the MNetWork singleton with the application in onCreate, before any activity starts.
 */
package net.velsalin.bm;

import android.app.Application;

import net.velsalin.bm.network.MNetWork;

/**
 * 应用入口，启动时初始化网络请求队列
 */
public class MApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MNetWork.getInstance().init(this);
	}
}
