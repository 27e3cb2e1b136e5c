/*
 * Shows one DingyueData entry, passed in the intent under "data", with its name, head image and a
 * toggle button above a paged news list. getData requests page pageData.nowPage for data.id.
 * refreshData appends the parsed page to pageData.datas, which MAdapter reads for every row.
 * Paging only moves forward: a pull from the end copies pageData.next into nowPage and fetches
 * again. cancelDingyue flips accountEnabled only after the server call succeeds and mirrors the
 * change into the local database, and back returns the value to the caller.
 */
package net.velsalin.bm.index1;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.GetBaseActivity;
import net.velsalin.bm.component.MImageLoader;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.db.DBUtil;
import net.velsalin.bm.index1.YujingzixunFragment.ViewHolder;
import net.velsalin.bm.javabean.DingyueData;
import net.velsalin.bm.javabean.News;
import net.velsalin.bm.javabean.PageData;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.ListNewsParse;

public class DingyueDetailActivity extends GetBaseActivity {
	private PullToRefreshListView mPullRefreshListView;  
	private MAdapter mAdapter;
	private ImageView headView;
	private DingyueData data;
	/**
	 * Holds the paging state and the merged rows; initTAG sets nowPage to 1.
	 */
	private PageData pageData=new PageData();
	private final static String TAG="DingyueDetailActivity";
	private TextView dingyueView;
	private int index=-1;
	
	@Override
	public void getData() {
		// After the first page, only a pull-up loads (a resume would append the page again).
		if (!isOnce && !mPullRefreshListView.isRefreshing()) return;
		// id selects the entry; page is the value set by initTAG or by the pull-up listener.
		Map<String, String> params=getEmptyMapParameters();
		params.put("id", String.valueOf(data.id));
		params.put("page", String.valueOf(pageData.nowPage));
		String requestURL=Constant.getAddress(this, R.string.server_dingyue_detail);
		// The first load goes through getFirstJson and later pages through getJson, both with this
		// activity as the callback.
		if (isOnce) {
			getNetWork().getFirstJson(this, tag, requestURL, params,
					new ListNewsParse(),this);
		}
		else {
			getNetWork().getJson(this, tag, requestURL, params,
					new ListNewsParse(),this);
		}
	}

	@Override
	public void refreshData(Object obj) {
		// This local PageData shadows the DingyueData field for the rest of the method.
		PageData data=(PageData) obj;
		// next is always one past the page just received; for example, page 2 gives next 3, which
		// the pull-up handler then uses.
		pageData.next=pageData.nowPage+1;
		pageData.isLast=data.isLast;
		// Page 1 starts a fresh list, so earlier rows are dropped before the new ones are
		// appended.
		if (pageData.nowPage==1) {
			pageData.datas.clear();
		}
		// On the last page the footer hides and pulling is disabled, so no further page can be
		// requested. Otherwise the pull ends and only pull-from-end is allowed, because pull-down
		// has no handler.
		if (pageData.isLast) {
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		else {
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		pageData.datas.addAll(data.datas);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void refreshFirstView() {
		setContentView(R.layout.activity_dingyue_detail);
		// setDingyueButton writes into dingyueView, so this lookup has to come first.
		dingyueView=(TextView) findViewById(R.id.dingyue_detail_cancel);
		setDingyueButton(data.accountEnabled);
		TextView nameView=(TextView) findViewById(R.id.dingyue_detial_name);
		nameView.setText(data.orgName);
		headView=(ImageView) findViewById(R.id.dingyue_detail_head);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.dingyue_detail_listview);
		// The adapter is set on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mAdapter=new MAdapter();
		actualListView.setAdapter(mAdapter);
	}

	
	@Override
	public void refreshFirstListener() {
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

		    @Override
		    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		    }

		    @Override
		    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		    	// The page is advanced before fetching; getData's guard lets this call through
		    	// while the pull is refreshing.
		    	pageData.nowPage=pageData.next;
				getData();
		    }
		});
		dingyueView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelDingyue();
			}
		});
		MImageLoader mLoader=new MImageLoader(this);
		// A null attachmentPath is passed as an empty string, together with the HEAD options and
		// 36.
		mLoader.setOptions(MImageLoader.OPATIONS.HEAD, 36).showBitmap(
				data.attachmentPath==null?"":data.attachmentPath, headView);
	}

	protected void cancelDingyue() {
		// The current accountEnabled goes to the shared dingyue helper; local state changes only
		// in success.
		DingyueListFragment.dingyue(this, tag, data.id, this.data.accountEnabled, new NetWorkInterface() {
			
			@Override
			public void success(Object obj) throws Exception {
				// Toggles between Constant.Boolean_False and Constant.Boolean_True; any value
				// other than Boolean_False becomes Boolean_False.
				data.accountEnabled=data.accountEnabled.equals(Constant.Boolean_False)
						?Constant.Boolean_True:Constant.Boolean_False;
				setDingyueButton(data.accountEnabled);
				// Subscribed entries are stored with type "dingyue". Removal matches both the id
				// and that type, so rows of other types with the same id stay.
				if (data.accountEnabled.equals(Constant.Boolean_True)) {
					DBUtil.getInstance(DingyueDetailActivity.this)
					.insertData(Constant.addDingyue(data, "dingyue"));
				}
				else {
					DBUtil.getInstance(DingyueDetailActivity.this).deleteData("id=? and type=?",
							new String[]{String.valueOf(data.id),"dingyue"});
				}
			}
			
			// Network, server and connection failures leave the button and the database unchanged.
			@Override
			public void netWorkDisable() {
				
			}
			
			@Override
			public void error(Object obj) throws Exception {
				
			}

			@Override
			public void connectError() {
				
			}
		});
	}

	@Override
	public void initTAG() {
		tag=TAG;
		data=(DingyueData) getIntent().getSerializableExtra("data");
		pageData.nowPage=1;
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_dingyue_detail));
		setLeft(R.drawable.ic_arrow_back_white_48dp, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		setRightDiable();
	}

	@Override
	public void initResume() {

	}

	@Override
	public void initPause() {

	}
	public class MAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			// The row count follows pageData.datas, so calling notifyDataSetChanged after
			// appending is enough to show new pages.
			return pageData.datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
	        // Views are inflated and looked up only for a new row; recycled rows reuse the
	        // ViewHolder stored in their tag.
	        if (convertView == null) {

	            LayoutInflater vInflater = LayoutInflater.from(DingyueDetailActivity.this);
	            convertView = vInflater.inflate(R.layout.listview_news, parent, false);

	            ViewHolder vHolder = new ViewHolder();
	            vHolder.providerView = (TextView) convertView.findViewById(R.id.news_provider);
	            vHolder.titleView = (TextView) convertView.findViewById(R.id.news_title);
	            vHolder.dateView = (TextView) convertView.findViewById(R.id.news_date);
	            vHolder.categoryView = (TextView) convertView.findViewById(R.id.news_category);
	            // The category view is made visible here because each row in this list shows its
	            // tags.
	            vHolder.categoryView.setVisibility(View.VISIBLE);
	            convertView.setTag(vHolder);
	            viewHolder=vHolder;
	        }
	        else
	        {
	        	viewHolder=(ViewHolder) convertView.getTag();
	        }
	        // The click listener set below captures this final News, and the listener is replaced
	        // on every bind, so a tap opens the row currently shown.
	        final News data=(News) pageData.datas.get(position);
	        viewHolder.providerView.setText(data.source);
	        viewHolder.titleView.setText(data.title);
	        viewHolder.dateView.setText(data.times);
	        viewHolder.categoryView.setText(data.tags);
	        convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(DingyueDetailActivity.this, NewsDetailActivity.class);
	        		// The whole News object is passed under the key "new".
	        		intent.putExtra("new", data);
	        		startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	// "3200" means subscribed, so the button offers to cancel
	public void setDingyueButton(String accountEnabled){
		// Any value other than Constant.Boolean_True shows the subscribe text.
		if (accountEnabled.equals(Constant.Boolean_True)) {
			dingyueView.setText(getString(R.string.dingyue_cancel));
		}
		else {
			dingyueView.setText(getString(R.string.dingyue));
		}
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	/**
	 * Returns the current, possibly toggled accountEnabled under "data".
	 */
	private void back(){
		Intent intent=new Intent();
		intent.putExtra("data", this.data.accountEnabled);
		// RESULT_OK is set on every exit through back, whether or not the state changed.
		setResult(RESULT_OK, intent);
		finish();
	}
}
