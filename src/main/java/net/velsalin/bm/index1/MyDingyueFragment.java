/*
 * Shows the user's stored dingyue list in a pull-to-refresh list, reading a local cache first and
 * then the server. getData has two modes chosen by isLocalOnce. The first call reads this
 * category's cached rows into pageData and draws them. If the cache is older than 30 minutes or
 * empty, it then starts a network fetch; later calls send the request instead. refreshData
 * receives the parsed page, rewrites the cache on a worker thread and hands the page to the
 * handler, which merges it into pageData.datas and calls refreshView. Returning from any activity
 * started for a result sets isLocalOnce again, so the list is rebuilt from the cache.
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
import android.widget.Button;
import android.widget.ImageView;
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
import net.velsalin.bm.component.MImageLoader;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.db.DBUtil;
import net.velsalin.bm.javabean.DingyueData;
import net.velsalin.bm.javabean.PageData;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.parse.MyDingyueListParse;

public class MyDingyueFragment extends GetBaseFragment
{
	/**
	 * Holds the rows the adapter shows plus the paging state; a cache read replaces the whole
	 * object, and the handler adds network rows to its datas.
	 */
	private PageData pageData = new PageData();
	
	/**
	 * Written to and matched against the type column, so this fragment's cached rows stay apart
	 * from other categories' rows.
	 */
	private String category = "dingyue";
	/**
	 * Label for every row's button, read from resources once in onCreate.
	 */
	private String baoliao;
	
	private DBUtil dbUtil;
	private MImageLoader loader;
	private MAdapter adapter;
	/**
	 * True means the next getData reads the cache instead of the network; while it is true,
	 * refreshData also drops incoming pages.
	 */
	private boolean isLocalOnce = true;
	
	private final static String TAG = "MyDingyueFragment";
	/**
	 * onActivityResult does not check either request code, so both lead to the same reload.
	 */
	private final static int REQUEST_CODE_DETAIL = 10;
	private final static int REQUEST_CODE_ADD = 11;
	
	private static boolean isFirst = true;
	
	/**
	 * Receives the page from the worker thread in refreshData. what 1 puts its rows in the list and
	 * redraws it on the thread that created this handler.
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result, whatever its codes, resets the flag: the list is reloaded from the cache and
		// goes to the network only if the staleness check below asks for it.
		isLocalOnce = true;
		getData();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		baoliao = getString(R.string.title_baoliao);
		dbUtil = DBUtil.getInstance(getActivity());
		loader = new MImageLoader(getActivity());
		loader.setOptions(MImageLoader.OPATIONS.HEAD, 32);
	}

	@Override
	public void initTAG()
	{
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
		// Loads when the page becomes visible, but only once the view exists and while the base
		// class's isOnce is set.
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
				List<DingyueData> dingyueList = new ArrayList<DingyueData>();
				String[] args = { category };
				cursor = dbUtil.selectData(null, "type=?", args, null, null, null);
				// Columns are read by position, so this depends on the table's column order;
				// refreshTime is overwritten per row and ends with the last row's value.
				while (cursor.moveToNext())
				{
					DingyueData dingyue = new DingyueData();
					dingyue.id = cursor.getInt(1);
					dingyue.orgName = cursor.getString(2);
					dingyue.accountEnabled = cursor.getString(3);
					dingyue.attachmentPath = cursor.getString(5);
					dingyueList.add(dingyue);
					// Long.parseLong throws on a null or non-numeric string, which sends control
					// to the catch block.
					data.refreshTime = Long.parseLong(cursor.getString(7));
				}
				cursor.close();
				data.datas.addAll(dingyueList);
				// The page reaches super.success with nowPage 0 and is switched to page 1 once it
				// becomes pageData.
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
				// 1800000 ms is 30 minutes. Rows stored 20 minutes ago (1200000 ms) are shown as
				// they are, labelled with their stored time. Rows 40 minutes old, or an empty
				// cache, trigger a fetch of page 1.
				if (((System.currentTimeMillis() - data.refreshTime) > 1800000L) || pageData.datas.isEmpty())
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
			// Only the user id is sent, under uid_; no page number goes with this request.
			params.put("uid_", String.valueOf(UserData.getInstance().id));
			String requestURL = Constant.getAddress(getActivity(), R.string.server_mydingyue);
			
			// isOnce, kept by the base class, picks getFirstJson over getJson; both calls pass
			// this fragment for both listener arguments.
			if (isOnce)
			{
				getNetWork().getFirstJson(getActivity(), tag, requestURL, params, new MyDingyueListParse(), this, this);
			}
			else
			{
				getNetWork().getJson(getActivity(), tag, requestURL, params, new MyDingyueListParse(), this, this);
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
		// While isLocalOnce is true the result is not stored or shown.
		if (!isLocalOnce)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					// next is the page after the one just fetched, e.g. nowPage 1 gives next 2,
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
					// refreshtime that getData compares against later.
					String currentTime = String.valueOf(System.currentTimeMillis());
					for (int i = 0; i < data.datas.size(); i++ )
					{
						DingyueData dingyue = (DingyueData) data.datas.get(i);
						ContentValues values = new ContentValues();
						values.put("id", dingyue.id);
						values.put("title", dingyue.orgName);
						values.put("source", dingyue.accountEnabled);
						values.put("img", dingyue.attachmentPath);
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
	 * Redraws from pageData, scrolls to the top after page 1 and ends the refresh animation.
	 */
	private void refreshView()
	{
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
		// Builds the list once: a header holding the add button sits above the rows, and only
		// pull-down is enabled.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_fuwuzixun, linearLayout, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fuwuzixun_listview);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullRefreshListView.getRefreshableView();
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dingyue, null);
		headView.findViewById(R.id.dingyue_add).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Started for a result so that onActivityResult reloads the list when the user
				// comes back.
				startActivityForResult(new Intent(getActivity(), DingyueListActivity.class), REQUEST_CODE_ADD);
			}
		});
		listView.addHeaderView(headView);
		adapter = new MAdapter();
		listView.setAdapter(adapter);
		
		// Replaces whatever the base layout held with this list.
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
	
	private void setLabel(long time)
	{
		String label = DateUtils.formatDateTime(getActivity(), time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Only the start (pull-down) loading layout gets the label.
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		startLabels.setLastUpdatedLabel(label);
	}
	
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
			DingyueListFragment.ViewHolder viewHolder;
			// New rows are inflated and their views kept in a holder on the tag; recycled rows
			// reuse that holder.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_dingyue_item, parent, false);
				viewHolder = new DingyueListFragment.ViewHolder();
				viewHolder.uintView = (TextView) convertView.findViewById(R.id.dingyue_uintname);
				viewHolder.headView = (ImageView) convertView.findViewById(R.id.dingyue_head);
				viewHolder.dingyueView = (Button) convertView.findViewById(R.id.dingyue_dingyue);
				viewHolder.dingyueView.setText(baoliao);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (DingyueListFragment.ViewHolder) convertView.getTag();
			}
			
			final DingyueData data = (DingyueData) pageData.datas.get(position);
			// accountEnabled is set to Constant.Boolean_True on each drawn item before it can be
			// passed to either activity.
			data.accountEnabled = Constant.Boolean_True;
			viewHolder.uintView.setText(data.orgName);
			loader.showBitmap(data.attachmentPath, viewHolder.headView);
			// Listeners are set again on every bind because a recycled row may have shown another
			// item.
			viewHolder.dingyueView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(), BaoliaoActivity.class);
					intent.putExtra("data", data);
					startActivity(intent);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(), DingyueDetailActivity.class);
					intent.putExtra("data", data);
					// Started for a result, so coming back from the detail screen reloads the
					// list.
					startActivityForResult(intent, REQUEST_CODE_DETAIL);
				}
			});
			return convertView;
		}
	}

}
