/*
 * Activity for screens that fetch data on every resume. It shows a loading layout until the first
 * successful response arrives. On the first success, the subclass builds the real view, title and
 * listeners. Later successes only call refreshData. While nothing has loaded, showErrorView swaps
 * in an error panel whose refresh button calls getData again.
 */
package net.velsalin.bm.component;

import android.view.View;

import net.velsalin.bm.R;
import net.velsalin.bm.network.NetWorkInterface;

public abstract class GetBaseActivity extends BaseActivity implements
		NetWorkInterface, GetBaeInterface {
	
	// 是否只执行一次.
	public boolean isOnce = true;

	@Override
	public void initView() {
		// The loading layout is the initial content. The subclass replaces it in refreshFirstView.
		setContentView(R.layout.activity_get_loading);
	}

	@Override
	public void afterView() {
	}

	@Override
	public void initListener() {
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches on every resume, not only the first one.
		getData();
	}
	

	@Override
	public void success(Object obj) throws Exception {
		// The real view is built only on the first success, and isOnce is cleared after each
		// success, so from then on only refreshData runs.
		if (isOnce) {
			refreshFirstView();
			initTitle();
			refreshFirstListener();
		}
		refreshData(obj);
		isOnce = false;
	}

	@Override
	public void error(Object obj) throws Exception {
	}

	@Override
	public void connectError() {
	}

	@Override
	public void netWorkDisable() {
	}
	
	@Override
	public void showErrorView() {
		// The error panel is shown only before the first success. After that, a failure leaves the
		// loaded content in place.
		if (isOnce) {
			// Sets the loading layout again so the error ids exist, then redraws the title, which
			// lives in that layout.
			setContentView(R.layout.activity_get_loading);
			initTitle();
			findViewById(R.id.loding).setVisibility(View.GONE);
			findViewById(R.id.network_error).setVisibility(View.VISIBLE);
			findViewById(R.id.network_error_refresh).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getData();
						}
					});
		}
	}
	
	@Override
	public void showLoadingView() {
		// Expects the loading layout to be the current content, which holds until the first
		// success.
		findViewById(R.id.network_error).setVisibility(View.GONE);
		findViewById(R.id.loding).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 第一次刷新界面
	 */
	public abstract void refreshFirstView();

	/**
	 * 刷新监听,添加监听
	 */
	public abstract void refreshFirstListener();

	/**
	 * 获取数据
	 */
	public abstract void getData();

	/**
	 * 刷新数据
	 */
	public abstract void refreshData(Object obj);
}
