/*
 * Shows one category of news in a pull-to-refresh list, using a local cache first and then paged
 * server requests. The category comes in through the constructor and is saved and restored with
 * instance state; it keys both the cached rows and the request. The first getData reads cached
 * rows and fetches page 1 when they are older than 10 minutes or missing. refreshData stores each
 * received page on a worker thread, and the handler merges it into pageData. refreshView then
 * turns pull-up paging on or off from isLast. Tapping a row opens NewsDetailActivity with the
 * item.
 */
package net.velsalin.bm.index1;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.GetBaseFragment;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.db.DBUtil;
import net.velsalin.bm.javabean.News;
import net.velsalin.bm.javabean.PageData;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.parse.ListNewsParse;

public class YujingzixunFragment extends GetBaseFragment
{
	/**
	 * Public category codes; the category given to the constructor is sent as type_ and stored in
	 * the type column.
	 */
	public static final String WARNING = "600716";		//预警信息
	public static final String NEWS = "600717";			//行内新闻
	
	private final static String fileCategory = "news";
	
	private PageData pageData = new PageData();
	
	private String category;
	
	private DBUtil dbUtil;
	/**
	 * True until the first getData has read the cache; while it is true, refreshData drops
	 * incoming pages.
	 */
	private boolean isLocalOnce = true;
	
	private static boolean isFirst = true;
	
	/**
	 * Leaves category null; onCreate then fills it from the saved state.
	 */
	public YujingzixunFragment()
	{
		//重启时调用，无参
	}
	
	public YujingzixunFragment(String category)
	{
		this.category = category;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores only when no category was set by the constructor, so an explicit one is kept.
		if (savedInstanceState != null && category == null)
		{
			category = savedInstanceState.getString("category");
		}
		dbUtil = DBUtil.getInstance(getActivity().getApplicationContext());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Saved so a fragment built with the no-argument constructor can get its category back.
		outState.putString("category", category);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void initTAG()
	{
		// The tag includes the category, so each category's fragment gets its own tag.
		tag = "YUJINGCHAXUN" + category;
	}
	
	@Override
	public void initTitle()
	{
		setTitleDisable();	//专有
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// Loads when the page becomes visible, but only once the view exists and while isOnce is
		// set.
		if (isVisibleToUser && isOnce && getView() != null)
		{
			getData();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void getData()
	{
		if (isLocalOnce)
		{
			Cursor cursor = null;
			try
			{
				PageData data = new PageData();
				List<News> newsList = new ArrayList<News>();
				String[] args = { category };
				cursor = dbUtil.selectData(null, "type=?", args, null, null, null);
				// Columns are read by position, so this depends on the table's column order.
				while (cursor.moveToNext())
				{
					News news = new News();
					news.title = cursor.getString(2);
					news.source = cursor.getString(3);
					news.times = cursor.getString(4);
					news.img = cursor.getString(5);
					newsList.add(news);
					// Only the first row read sets refreshTime; a null or non-numeric value makes
					// parseLong throw into the catch block.
					if (data.refreshTime == null) data.refreshTime = Long.parseLong(cursor.getString(7));
				}
				cursor.close();
				data.datas.addAll(newsList);
				data.nowPage = 0;
				data.isLast = false;
				
				super.success(data);
				
				pageData = data;
				
				pageData.nowPage = 1;
				refreshView();
				// Cleared before the refresh below, so its getData goes to the network and does
				// not reread the cache.
				isLocalOnce = false;
				
				// With no rows, refreshTime stays null; 0 makes the age check below true.
				if (data.refreshTime == null) data.refreshTime = 0L;
				// 600000 ms is 10 minutes. Rows stored 5 minutes ago (300000 ms) are shown,
				// labelled with their stored time. Rows 20 minutes old (1200000 ms), or an empty
				// cache, trigger a fetch of page 1.
				if (((System.currentTimeMillis() - data.refreshTime) > 600000L) || pageData.datas.isEmpty())
				{
					mPullRefreshListView.setRefreshing(true);
					// setRefreshing only shows the header; the pull-down refresh itself runs here
					setLabel(System.currentTimeMillis());
					getData(1);
				}
				else
				{
					setLabel(data.refreshTime);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (cursor != null) cursor.close();
				// The cache cannot be read, so the retry goes to the network.
				isLocalOnce = false;
				getData();
			}
		}
		else
		{
			Map<String, String> params = getEmptyMapParameters();
			params.put("id_", String.valueOf(UserData.getInstance().id));
			// page carries nowPage, set by getData(int) before this call; type_ selects the
			// category.
			params.put("page", String.valueOf(pageData.nowPage));
			params.put("type_", category);
			String requestURL = Constant.getAddress(getActivity(), R.string.server_listnews);
			
			if (isOnce)
			{
				getNetWork().getFirstJson(getActivity(), tag, requestURL, params, new ListNewsParse(), this, this);
			}
			else
			{
				// After the first request, getJson receives null where getFirstJson receives this
				// fragment.
				getNetWork().getJson(getActivity(), tag, requestURL, params, new ListNewsParse(), null, this);
			}
		}
	}
	
	/**
	 * Stores the page to fetch; refreshData and the handler later read it from pageData.nowPage.
	 */
	private void getData(int page)
	{
		pageData.nowPage = page;
		getData();
	}
	
	/**
	 * Each failure path ends the refresh animation so the list does not stay in the refreshing
	 * state.
	 */
	@Override
	public void error(Object obj) throws Exception
	{
		super.error(obj);
		completeRefresh();
	}
	
	@Override
	public void connectError()
	{
		completeRefresh();
	}
	
	@Override
	public void netWorkDisable()
	{
		completeRefresh();
	}

	@Override
	public void refreshData(Object obj)
	{
		final PageData data = (PageData) obj;
		if (!isLocalOnce)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					// next is the page after the one just fetched, e.g. nowPage 2 gives next 3,
					// which a pull from the end requests.
					pageData.next = pageData.nowPage + 1;
					pageData.isLast = data.isLast;
					
					// Page 1 replaces everything. This category's cached rows are dropped before the
					// new rows are stored, and the list is cleared on the handler's thread.
					if (pageData.nowPage == 1)
					{
						String[] args = { category };
						dbUtil.deleteData("type=?", args);
					}
					
					// One timestamp for the whole batch, so every row of this page gets the same
					// refreshtime.
					String currentTime = String.valueOf(System.currentTimeMillis());
					for (int i = 0; i < data.datas.size(); i++ )
					{
						News news = (News) data.datas.get(i);
						ContentValues values = new ContentValues();
						values.put("title", news.title);
						values.put("img", news.img);
						values.put("source", news.source);
						values.put("times", news.times);
						values.put("type", category);
						values.put("refreshtime", currentTime);
						dbUtil.insertData(values);
					}
					
					// The list changes and the adapter is notified on the handler's thread, not on
					// this worker thread.
					handler.obtainMessage(1, data).sendToTarget();
				}
			}.start();
		}
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the fragment; what 1 carries a page from refreshData.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1: 
				{
					// Page 1 replaces the list; any other page is appended.
					if (pageData.nowPage == 1) pageData.datas.clear();
					pageData.datas.addAll(((PageData) msg.obj).datas);
					refreshView();
					break;
				}
			}
		}
	};

	private void refreshView()
	{
		// On the last page, pull-up is turned off. Otherwise BOTH lets a pull from the end request
		// pageData.next. A cache load sets isLast false, so it turns pull-up on.
		if (pageData.isLast)
		{
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		else
		{
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		adapter.notifyDataSetChanged();
		if (pageData.nowPage == 1)
		{
			mPullRefreshListView.getRefreshableView().setSelection(0);
		}
		completeRefresh();
	}
	
	private View view;
	private ListView listView;
	@Override
	public void refreshFirstView()
	{
		// No mode is set here; refreshView sets it after each load.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_fuwuzixun, linearLayout, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fuwuzixun_listview);
		listView = mPullRefreshListView.getRefreshableView();
		adapter = new MAdapter();
		listView.setAdapter(adapter);
		
		linearLayout.removeAllViews();
		linearLayout.addView(view);
	}

	@Override
	public void refreshFirstListener()
	{
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull from the end asks for pageData.next; a pull-down restamps the label and
				// reloads page 1.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
				{
					getData(pageData.next);
				}
				else
				{
					setLabel(System.currentTimeMillis());
					getData(1);
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	@SuppressLint("NewApi")
	public void initResume()
	{
		// Loads on resume only if this page is the one the user sees and isOnce is set.
		if (getUserVisibleHint())
		{
			if (isOnce) getData();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	private MAdapter adapter;
	/**
	 * Reads pageData.datas on every call, so replacing pageData and calling notifyDataSetChanged
	 * is enough to redraw.
	 */
	public class MAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return pageData.datas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// New rows are inflated and their views kept in a holder on the tag; recycled rows
			// reuse that holder.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_news, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.providerView = (TextView) convertView.findViewById(R.id.news_provider);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.news_title);
				viewHolder.dateView = (TextView) convertView.findViewById(R.id.news_date);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final News data = (News) pageData.datas.get(position);
			viewHolder.providerView.setText(data.source);
			viewHolder.titleView.setText(data.title);
			viewHolder.dateView.setText(data.times);
			// The listener is set again on every bind because a recycled row may have shown
			// another item.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					// NewsDetailActivity reads the item back from this "new" extra.
					intent.putExtra("new", data);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Kept on each row's tag so a recycled row skips the findViewById calls.
	 */
	public static class ViewHolder
	{
		public TextView categoryView;
		public TextView providerView;
		public TextView titleView;
		public TextView dateView;
	}
	
	private Cursor getCursor()
	{
		return dbUtil.selectData(null, "type=?", new String[] { category }, null, null, null); 
	}

	private void setLabel(long time)
	{
		String label = DateUtils.formatDateTime(getActivity(), time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Only the start (pull-down) loading layout gets the label.
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		startLabels.setLastUpdatedLabel(label);
	}
	
}
