/*
 * Lists the receivable hits of a search. afterView takes the SearchResultData extra "data" and
 * shows its name. It then feeds the List<YingshoukuanSearchData> held in its resp to a ListView
 * through MAdapter. Each row shows unit, area and the moneys text. Tapping a row opens
 * YingshoukuanDetailActivity_ with that item as its "data" extra.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.javabean.SearchResultData;
import net.velsalin.bm.javabean.YingshoukuanSearchData;

public class YingshoukuanSearchResultActivity extends BaseActivity{
	
	private TextView nameView;
	private ListView listView;
	private MAdapter adapter;
	/**
	 * Assigned once in afterView before the adapter is attached; MAdapter reads it directly for
	 * its count and its rows.
	 */
	private List<YingshoukuanSearchData> datas;
	
	@Override
	public void initTAG() {
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_search_result));
		setLeft(R.drawable.ic_arrow_back_white_48dp,null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_common_listview);
		nameView = (TextView)findViewById(R.id.common_name);
		listView = (ListView)findViewById(R.id.common_listview);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void afterView() {
		SearchResultData result = (SearchResultData) getIntent().getExtras().getSerializable("data");
		datas=(List<YingshoukuanSearchData>) result.resp.getReponse();
		nameView.setText(result.name);
		adapter = new MAdapter();
		listView.setAdapter(adapter);
	}
	
	private class MAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count equals the size of the list taken in afterView.
			return datas.size();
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
			// A new holder is made on every call but kept only when a row is inflated; a recycled
			// row swaps it for the one stored in its tag.
			ViewHolder viewHolder = new ViewHolder();
			if(convertView == null){
				convertView = LayoutInflater.from(YingshoukuanSearchResultActivity.this).inflate(R.layout.listview_item_yingshoukuan, parent, false);
				viewHolder.moneyView=(TextView)convertView.findViewById(R.id.money);
				viewHolder.areaView=(TextView)convertView.findViewById(R.id.area);
				viewHolder.unitView=(TextView)convertView.findViewById(R.id.unit);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			final YingshoukuanSearchData data = datas.get(position);
			viewHolder.unitView.setText(data.unit);
			viewHolder.areaView.setText(data.area);
			// Rows show the moneys field, while YingshoukuanDetailActivity_ shows money after the
			// yuan prefix.
			viewHolder.moneyView.setText(data.moneys);
			// The listener is set again on every bind so that a recycled row opens the item now at
			// its position, not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(YingshoukuanSearchResultActivity.this,YingshoukuanDetailActivity_.class);
					intent.putExtra("data",data);
					startActivity(intent);
				}});
			return convertView;
		}
	}
	/**
	 * Holds one row's three text views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder{
		public TextView moneyView,areaView,unitView;
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initResume() {
		
	}

	@Override
	public void initPause() {
		
	}
}
