/*
 * Fragment that shows a loading layout until data arrives. The layout sits inside a LinearLayout
 * that is the fragment's root, so subclasses can swap the content by changing that container in
 * refreshFirstView. getData runs on resume only while isOnce is true. The first success builds the
 * real content, and later successes only call refreshData. Pull-to-refresh views that a subclass
 * assigns are completed after a short delay when requests are cancelled or the fragment pauses.
 */
package net.velsalin.bm.component;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import net.velsalin.bm.R;
import net.velsalin.bm.index.IndexInterface;
import net.velsalin.bm.network.NetWorkInterface;

public abstract class GetBaseFragment extends BaseFragment implements
		NetWorkInterface, GetBaeInterface,IndexInterface,RefreshInterface {

	// 是否只执行一次.
	public boolean isOnce = true;
	// 加载界面
	public View loadingView;
	//布局
	public LinearLayout linearLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initTAG();
		view = initView(inflater, container);
		initTitle();
		afterView();
		initListener();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		// Creates the root container in code, sized to fill its parent, so the loading view can
		// later be removed and replaced.
		linearLayout = new LinearLayout(getActivity());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(params);
		// Inflated with attachToRoot false and then added by hand to the container, not to the
		// fragment's parent.
		loadingView = inflater
				.inflate(R.layout.activity_get_loading, container,false);
		linearLayout.addView(loadingView);
		return linearLayout;
	}

	@Override
	public void afterView() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initResume() {
		// Fetches only until the first success, so returning to an already loaded tab does not
		// fetch again.
		if (isOnce) {
			getData();
		}
	}

	@Override
	public void initPause() {
	}

	@Override
	synchronized public void success(Object obj) throws Exception {
		if (isOnce) {
			refreshFirstView();
			initTitle();
			refreshFirstListener();
			// Cleared inside the block, only after the real view has been built.
			isOnce = false;
		}
		refreshData(obj);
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
		// Before any success, this resets the container to hold only the loading view and switches
		// it to the error panel with a retry button.
		if (isOnce) {
			linearLayout.removeAllViews();
			linearLayout.addView(loadingView);
			loadingView.findViewById(R.id.loding).setVisibility(View.GONE);
			loadingView.findViewById(R.id.network_error).setVisibility(
					View.VISIBLE);
			loadingView.findViewById(R.id.network_error_refresh)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getData();
						}
					});
		}
	}
	
	@Override
	public void showLoadingView() {
		
			// Works only on the loading view. Once refreshFirstView has replaced it in the
			// container, the changes are not visible.
			loadingView.findViewById(R.id.network_error).setVisibility(
					View.GONE);
			loadingView.findViewById(R.id.loding).setVisibility(View.VISIBLE);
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

	/**
	 * A subclass assigns these when it uses pull-to-refresh. Null means completeRefresh skips that
	 * widget.
	 */
	public PullToRefreshScrollView mPullRefreshScrollView = null;
	public PullToRefreshListView mPullRefreshListView = null;

	@Override
	public void cancelRequest() {
		this.cancelRequestNetwork();
		completeRefresh();
	}

	@Override
	public void refreshNewFirst() {
		// Fetches only while nothing has loaded. MDingyueComponent calls this when a tab is
		// activated.
		if(isOnce){
			getData();
		}
	}
	
	@Override
	public void completeRefresh() {
		// The Handler is bound to the calling thread's looper. The completion runs 200 ms later on
		// that thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mPullRefreshScrollView != null) {
					mPullRefreshScrollView.onRefreshComplete();
				}
				if (mPullRefreshListView != null) {
					mPullRefreshListView.onRefreshComplete();
				}
			}
		}, 200);
	}

	@Override
	public void onPause() {
		// Ends any refresh animation before super, which cancels requests and calls initPause.
		completeRefresh();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void setTitleDisable() {
		// Looks for the action bar in the loading view rather than the fragment root, because the
		// loading layout holds the title bar until the first success.
		loadingView.findViewById(R.id.action_bar).setVisibility(View.GONE);
	}
}
