/*
 * Shows a paged, pull-to-refresh list of service entries for one category, and opens a
 * consultation screen when a row is tapped. The base fragment drives the steps: refreshFirstView
 * builds the list and adapter, refreshFirstListener wires the pull gestures, getData sends the
 * request and refreshData receives the parsed page. Pulling down reloads page 1 and pulling up
 * asks for pageData.next; both go through getData(int), which stores the page in pageData before
 * the request is built. pageData.datas is the single list MAdapter reads, so each new page is
 * appended to it before notifyDataSetChanged.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.GetBaseFragment;
import net.velsalin.bm.component.MImageLoader;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.FuwuzixunData;
import net.velsalin.bm.javabean.FuwuzixunPageData;
import net.velsalin.bm.javabean.PageData;
import net.velsalin.bm.parse.FuwuzixunParse;

public class FuwuzixunFragment extends GetBaseFragment {
	
	private MAdapter adapter;
	/**
	 * Holds the current page, the next page to request, the last-page flag and the accumulated
	 * rows shown by MAdapter.
	 */
	private PageData pageData = new PageData();
	
	public FuwuzixunFragment() {
	}
	
	/**
	 * Stores the category in the arguments so getData can send it as ctype_ on every request.
	 */
	public FuwuzixunFragment(int category) {
		Bundle args = new Bundle();
		args.putInt("category", category);
		setArguments(args);
	}
	
	@Override
	public void initTAG() {
		tag = "FUWUZIXUN";
	}

	@Override
	public void initTitle() {
		// Hides the action bar inside the loading layout, so the list shows without its own title
		// bar.
		loadingView.findViewById(R.id.action_bar).setVisibility(View.GONE);
		
	}

	@Override
	public void getData() {
		Map<String, String> params = getEmptyMapParameters();
		
		// The page number comes from pageData.nowPage, so a caller that needs a specific page goes
		// through getData(int) first.
		params.put("page", String.valueOf(pageData.nowPage));
		params.put("ctype_", String.valueOf(getArguments().getInt("category")));
		String requestURL = Constant.getAddress(getActivity(), R.string.server_cbody);

		// isOnce, from the base fragment, picks getFirstJson instead of getJson; both parse with
		// FuwuzixunParse and report back to this fragment.
		if(	isOnce) {
			getNetWork().getFirstJson(getActivity(), tag, requestURL, params, new FuwuzixunParse(), this, this);
		}else{
			getNetWork().getJson(getActivity(), tag, requestURL, params,new FuwuzixunParse(),this,this);
		}
	}
	
	private void getData(int page) {
		pageData.nowPage = page;
		getData();
	}

	@Override
	public void refreshData(Object obj) {
		FuwuzixunPageData data = (FuwuzixunPageData) obj;
		// The next page is always one past the page just loaded: after page 2 loads, a pull-up
		// asks for page 3.
		pageData.next = pageData.nowPage + 1;
		pageData.isLast = data.isLast;
		
		// Page 1 means a fresh load, from pull-down or the first request, so the old rows are
		// dropped instead of appended to.
		if(pageData.nowPage == 1) {
			pageData.datas.clear();
		}
		pageData.datas.addAll(data.datas);
		// On the last page pull-up is switched off: an empty list disables both gestures,
		// otherwise only pull-down remains; with more pages to come, both directions are allowed.
		if(pageData.isLast) {
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setMode(pageData.datas.isEmpty() ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		pageData.isLast =  false;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refreshFirstView() {
		// Inflates the list layout and puts it in place of whatever linearLayout held; the adapter
		// is created here, so refreshData depends on this having run.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_fuwuzixun, linearLayout, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fuwuzixun_listview);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		adapter = new MAdapter();
		actualListView.setAdapter(adapter);
		linearLayout.removeAllViews();
		linearLayout.addView(view);
	}

	@Override
	public void refreshFirstListener() {
		// Uses mPullRefreshListView from refreshFirstView, so that method must run first.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull-down header with the current date and time, then reloads from
				// page 1.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(true,false).setLastUpdatedLabel(label);
				getData(1);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(pageData.next);
			}

		});
		
	}
	
	/**
	 * Reads rows straight from pageData.datas; getItem and getItemId return fixed values, so rows
	 * are addressed only by position.
	 */
	public class MAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
			
			// Inflates and caches the child views only for new rows; recycled rows reuse the
			// ViewHolder kept in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_fuwuzixun_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.headView = (ImageView) convertView.findViewById(R.id.head);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
				viewHolder.unitView = (TextView) convertView.findViewById(R.id.unit);
				viewHolder.lremarkView = (TextView) convertView.findViewById(R.id.lremark);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final FuwuzixunData data = (FuwuzixunData) pageData.datas.get(position);
			viewHolder.nameView.setText(data.name);
			viewHolder.unitView.setText(data.shopName);
			viewHolder.lremarkView.setText(data.lremark);
			
			new MImageLoader(getActivity()).showBitmap(data.head, viewHolder.headView);
			
			// The listener is set again on every bind, so a recycled row opens the entry it now
			// shows; name and id go to FuwuzixunzixunActivity, which closes itself without the id.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FuwuzixunzixunActivity.class);
					intent.putExtra("name", data.name);
					intent.putExtra("id", data.id);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
	
	static class ViewHolder {
		public ImageView headView;
		public TextView nameView;
		public TextView unitView;
		public TextView lremarkView;
	}
	
}
