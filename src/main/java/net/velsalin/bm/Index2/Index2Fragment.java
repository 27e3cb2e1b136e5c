/*
 * Shows the financing tab's title bar and wires six tappable views. The left title button toggles
 * the side menu of the host IndexActivity. The two *_layout rows for personal and company
 * applications open TourongzibiaoActivity with a category extra. The other four views open
 * WebActivity on a page under the server address, titled with a string resource.
 */
package net.velsalin.bm.Index2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseFragment;
import net.velsalin.bm.index.IndexActivity;
import net.velsalin.bm.index.IndexInterface;

/**
 * 金融投融资服务 tab: 帮你借 opens the personal loan application, 机构通道 the company one; their
 * "业务说明" links, 俱乐部 and 合作加盟 open the server's information pages in WebActivity.
 */
public class Index2Fragment extends BaseFragment implements IndexInterface {

	/** 申请表监听器, category 为 TourongzibiaoActivity.GEREN 或 DANWEI */
	private class ApplyListener implements OnClickListener {

		/**
		 * One of TourongzibiaoActivity.GEREN or DANWEI, passed on as the "category" extra.
		 */
		private int category;

		public ApplyListener(int category) {
			this.category = category;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), TourongzibiaoActivity.class);
			intent.putExtra("category", category);
			startActivity(intent);
		}
	}

	/** 说明页监听器, 页面地址为 server + path */
	private class WebListener implements OnClickListener {

		private String path;
		private int title;

		public WebListener(String path, int title) {
			this.path = path;
			this.title = title;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), WebActivity.class);
			// The page address is the server string followed by the path, for example server +
			// "api/julebu"; the title is resolved from its resource id at click time.
			intent.putExtra("url", getString(R.string.server) + path);
			intent.putExtra("title", getString(title));
			startActivity(intent);
		}
	}

	@Override
	public void initTAG() {
		tag = "INDEX2";
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.activity_index2, container, false);
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.tourongzi));
		// The cast requires the fragment to be hosted by IndexActivity; any other host throws
		// ClassCastException on tap.
		setLeft(R.drawable.ic_menu_white_48dp, new OnClickListener() {

			@Override
			public void onClick(View v) {
				((IndexActivity) getActivity()).toggleMenu();
			}
		});
		setRightDiable();
	}

	@Override
	public void afterView() {
	}

	@Override
	public void initListener() {
		// Each row and each "业务说明" view gets its own listener: the two rows open the application
		// form, and the remaining views open information pages.
		view.findViewById(R.id.bangnijie_layout).setOnClickListener(
				new ApplyListener(TourongzibiaoActivity.GEREN));
		view.findViewById(R.id.jigoutongdao_layout).setOnClickListener(
				new ApplyListener(TourongzibiaoActivity.DANWEI));
		view.findViewById(R.id.bangnijie).setOnClickListener(
				new WebListener("api/bangnijie", R.string.tourongzi_bangnijie));
		view.findViewById(R.id.jigoutongdao).setOnClickListener(
				new WebListener("api/jigoutongdao", R.string.tourongzi_jigoutongdao));
		view.findViewById(R.id.julebu_layout).setOnClickListener(
				new WebListener("api/julebu", R.string.tourongzi_julebu));
		view.findViewById(R.id.hezuojiameng_layout).setOnClickListener(
				new WebListener("api/hezuojiameng", R.string.tourongzi_hezuojiameng));
	}

	@Override
	public void initResume() {
	}

	@Override
	public void initPause() {
	}

	/** 本页没有网络请求 */
	@Override
	public void cancelRequest() {
	}

	@Override
	public void refreshNewFirst() {
	}
}
