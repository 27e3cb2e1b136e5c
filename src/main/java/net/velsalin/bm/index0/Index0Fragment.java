/*
 * Shows the first tab. It requests a summary for the logged-in user, inflates a page with three
 * news rows, three credit rows and service buttons, and binds the parsed Index0Data to those rows.
 * getData sends id_ through getFirstJson while isOnce is set and through getJson otherwise,
 * passing Index0Parse and this fragment as callbacks. refreshData expects a JSONStateObject
 * wrapping Index0Data. refreshFirstListener relies on refreshFirstView having set up the page and
 * mPullRefreshScrollView. The IndexInterface methods come from the base class chain.
 */
package net.velsalin.bm.index0;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.Serializable;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.GetBaseFragment;
import net.velsalin.bm.component.MSharePreferences;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.index.IndexActivity;
import net.velsalin.bm.index.IndexInterface;
import net.velsalin.bm.index0.serve.FuwujianliActivity;
import net.velsalin.bm.index0.serve.FuwuzixunActivity_;
import net.velsalin.bm.index0.serve.PianzizhuizongActivity;
import net.velsalin.bm.index0.serve.PianzizuizongGuideActivity;
import net.velsalin.bm.index0.serve.XinyonghanActivity;
import net.velsalin.bm.index0.serve.XinyonghanGuideActivity;
import net.velsalin.bm.index0.serve.YingshoukuanGuideActivity;
import net.velsalin.bm.index0.serve.YingshoukuanSearchActivity;
import net.velsalin.bm.index0.serve.YujingchaxunActivity;
import net.velsalin.bm.index0.serve.YujingchaxunGuideActivity;
import net.velsalin.bm.index1.NewsDetailActivity;
import net.velsalin.bm.javabean.Index0Data;
import net.velsalin.bm.javabean.JSONStateObject;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.parse.Index0Parse;
import net.velsalin.bm.user.AuthenticationGuideActivity;
import net.velsalin.bm.user.MyYingshoukuanDetailActivity;

public class Index0Fragment extends GetBaseFragment implements IndexInterface  {

	/**
	 * Holder for one fixed row: its clickable container and its title text.
	 */
	private static class ViewHolder {
		public View view;
		public TextView textView;
	}

	/**
	 * The layout has exactly three rows of each kind, so at most three items from each list are
	 * shown.
	 */
	private ViewHolder[] newsViewHolder = new ViewHolder[3];
	private ViewHolder[] creditsViewHolder = new ViewHolder[3];
	
	/** 数据 */
	private Index0Data data = new Index0Data();

	/** 新闻列表点击监听器 */
	private class MNewsListener implements OnClickListener {

		public static final int TYPE_NEWS = 0; // 新闻
		public static final int TYPE_CREDITS = 1; // 预警信息
		
		private int type;
		
		/**
		 * A Serializable news item for TYPE_NEWS, or the credit's moduleId as a String for
		 * TYPE_CREDITS.
		 */
		private Object obj;
		
		public MNewsListener(int type, Object obj) {
			this.type = type;
			this.obj = obj;
		}
		
		@Override
		public void onClick(View v) {
			// A news row opens the detail screen and passes the whole item as the extra "new".
			if(type == TYPE_NEWS) {
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("new", (Serializable) obj);
				startActivity(intent);
			} else if(type == TYPE_CREDITS) {
				Intent intent = new Intent(getActivity(), MyYingshoukuanDetailActivity.class);
				// The id string is parsed back to an int. Example: moduleId 42 becomes "42" in
				// refreshData and 42 here. The index extra is always 0 from this screen.
				intent.putExtra("id", Integer.parseInt((String) obj));
				intent.putExtra("index", 0);
				startActivity(intent);
			}
		}
		
	}	
	
	@Override
	public void initTAG() {
		tag = "INDEX0";
	}
	
	@Override
	public void initTitle() {
		setTitle(getString(R.string.laolaikexing));
		// The cast assumes the hosting activity is IndexActivity.
		setLeft(R.drawable.ic_menu_white_48dp, new OnClickListener() {

			@Override
			public void onClick(View v) {
				((IndexActivity) getActivity()).toggleMenu();
			}
		});
		setRightDiable();
	}

	@Override
	public void getData() {
		// 参数
		Map<String, String> params = getEmptyMapParameters();
		// The user's id, as text, is the only parameter this method adds.
		params.put("id_", String.valueOf(UserData.getInstance().id));
		
		String requestURL = Constant.getAddress(getActivity(), R.string.server_laolaikexing);
		// isOnce selects getFirstJson, otherwise getJson; both receive the same tag, URL,
		// parameters and parser.
		if(isOnce) {
			getNetWork().getFirstJson(getActivity(), tag, requestURL, params, new Index0Parse(), this, this);
		} else {
			getNetWork().getJson(getActivity(), tag, requestURL, params, new Index0Parse(), this, this);
		}
	}

	@Override
	public void refreshFirstView() {
		// Inflated with linearLayout as the parent for layout params but not attached yet; it is
		// attached below, after the old content is removed.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_index0, linearLayout, false);

		// 新闻列表
		newsViewHolder[0] = new ViewHolder();
		newsViewHolder[0].view = view.findViewById(R.id.index0_relativelayout_news0);
		newsViewHolder[0].textView = (TextView) view.findViewById(R.id.index0_textview_news0);
		
		newsViewHolder[1] = new ViewHolder();
		newsViewHolder[1].view = view.findViewById(R.id.index0_relativelayout_news1);
		newsViewHolder[1].textView = (TextView) view.findViewById(R.id.index0_textview_news1);
		
		newsViewHolder[2] = new ViewHolder();
		newsViewHolder[2].view = view.findViewById(R.id.index0_relativelayout_news2);
		newsViewHolder[2].textView = (TextView) view.findViewById(R.id.index0_textview_news2);
		
		// 预警资讯
		creditsViewHolder[0] = new ViewHolder();
		creditsViewHolder[0].view = view.findViewById(R.id.index0_relativelayout_credits0);
		creditsViewHolder[0].textView = (TextView) view.findViewById(R.id.index0_textview_credits0);
		
		creditsViewHolder[1] = new ViewHolder();
		creditsViewHolder[1].view = view.findViewById(R.id.index0_relativelayout_credits1);
		creditsViewHolder[1].textView = (TextView) view.findViewById(R.id.index0_textview_credits1);
		
		creditsViewHolder[2] = new ViewHolder();
		creditsViewHolder[2].view = view.findViewById(R.id.index0_relativelayout_credits2);
		creditsViewHolder[2].textView = (TextView) view.findViewById(R.id.index0_textview_credits2);
		
		// pull to refresh
		mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.index0_pull_refresh_scrollview);
		
		// Clearing first replaces any earlier page, so repeated calls do not stack copies. The
		// holders above are rebuilt to point at the new views.
		linearLayout.removeAllViews();
		linearLayout.addView(view);
	}
	
	/** 服务组件监听器 */
	private class ServeListener implements OnClickListener {
		
		/**
		 * cls is the target screen; clsGuide and key are the optional guide screen and the
		 * preference flag that chooses between the two.
		 */
		private Class<?> cls;
		private Class<?> clsGuide;
		private String key;
		
		public ServeListener(Class<?> cls, Class<?> clsGuide, String key) {
			this.cls = cls;
			this.clsGuide = clsGuide;
			this.key = key;
		}
		
		@Override
		public void onClick(View v) {
			// PianzizhuizongActivity, for a user whose wuserType equals Integer 0, goes to the
			// authentication guide instead. No other service makes this check.
			if(cls == PianzizhuizongActivity.class && UserData.getInstance().wuserType.equals(0)) {
				startActivity(new Intent(getActivity(), AuthenticationGuideActivity.class));
			} else if(key == null || key.equals("") || clsGuide == null) { // 没设置引导图也直接进去
				startActivity(new Intent(getActivity(), cls));
			} else {
				// Reads the key's boolean from the preferences opened with a null name. Example:
				// if "index0_xinyonghan_guide" is true, XinyonghanActivity opens; if false,
				// XinyonghanGuideActivity opens.
				MSharePreferences spf = new MSharePreferences(getActivity(), null);
				boolean check = (Boolean) spf.get(key, Boolean.class);
				if(check) {
					startActivity(new Intent(getActivity(), cls));
				} else {
					startActivity(new Intent(getActivity(), clsGuide));
				}
			}
		}
		
	}

	@Override
	public void refreshFirstListener() {
		// 服务组件事件监听器
		getView().findViewById(R.id.index0_fuwuzixun).setOnClickListener(
				new ServeListener(FuwuzixunActivity_.class, null, null));
		// This entry and the one above have no guide; each of the other four pairs a guide screen
		// with its own preference key.
		getView().findViewById(R.id.index0_fuwujianli).setOnClickListener(
				new ServeListener(FuwujianliActivity.class, null, null));
		getView().findViewById(R.id.index0_xinyonghan).setOnClickListener(
				new ServeListener(XinyonghanActivity.class, XinyonghanGuideActivity.class, "index0_xinyonghan_guide"));
		getView().findViewById(R.id.index0_pianzizhuizong).setOnClickListener(
				new ServeListener(PianzizhuizongActivity.class, PianzizuizongGuideActivity.class, "index0_pianzizhuizong_guide"));
		getView().findViewById(R.id.index0_yingshoukuanguanli).setOnClickListener(
				new ServeListener(YingshoukuanSearchActivity.class, YingshoukuanGuideActivity.class, "index0_yingshoukuan_guide"));
		getView().findViewById(R.id.index0_yujingchaxun).setOnClickListener(
				new ServeListener(YujingchaxunActivity.class, YujingchaxunGuideActivity.class, "index0_yujingchaxun_guide"));
		
		// Pulling the scroll view runs getData again with the same parameters.
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}
		});
	}

	@Override
	public void refreshData(Object obj) {
		// The response is taken as a JSONStateObject whose payload is Index0Data, and it replaces
		// the previous data.
		data = ((Index0Data)((JSONStateObject) obj).getReponse());
		
		// length is the smaller of the list size and the row count. Example: 5 news items give 3,
		// and 1 item gives 1.
		int length;
		
		// 新闻列表
		if(data.news.size() > newsViewHolder.length) {
			length = newsViewHolder.length;
		} else {
			length = data.news.size();
		}
		
		int i = 0;
		for(; i < length; i++) {
			// Each visible row gets its title and a listener that carries that news item.
			newsViewHolder[i].view.setVisibility(View.VISIBLE);
			newsViewHolder[i].textView.setText(data.news.get(i).title);
			newsViewHolder[i].view.setOnClickListener(
					new MNewsListener(MNewsListener.TYPE_NEWS, data.news.get(i)));
		}
		// Rows beyond the list size are hidden, so rows filled by an earlier response do not stay
		// visible. With 1 item, rows 1 and 2 become GONE.
		for(i = length; i < newsViewHolder.length; i++) {
			newsViewHolder[i].view.setVisibility(View.GONE);
		}
		
		//预警资讯
		if(data.credits.size() > creditsViewHolder.length) {
			length = creditsViewHolder.length;
		} else {
			length = data.credits.size();
		}
		
		// Credits use the same clamp and hiding. Each row's listener carries the moduleId as text,
		// which is parsed back to an int on click.
		for(i = 0; i < length; i++) {
			creditsViewHolder[i].view.setVisibility(View.VISIBLE);
			creditsViewHolder[i].textView.setText(data.credits.get(i).title);
			creditsViewHolder[i].view.setOnClickListener(
					new MNewsListener(MNewsListener.TYPE_CREDITS, String.valueOf(data.credits.get(i).moduleId)));
		}
		for(i = length; i < creditsViewHolder.length; i++) {
			creditsViewHolder[i].view.setVisibility(View.GONE);
		}
	}
}
