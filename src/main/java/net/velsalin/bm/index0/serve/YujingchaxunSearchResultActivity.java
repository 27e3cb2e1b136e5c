/*
 * Lists the records from a search result. afterView takes the SearchResultData from the "data"
 * extra, shows its name above the list and uses its response list as the adapter's data. Each row
 * shows the person and area, a type label chosen by ltype, and confirmDate. Tapping a row opens
 * YujingchaxunDetailActivity with that row's record.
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
import net.velsalin.bm.javabean.YujingchaxunData;

public class YujingchaxunSearchResultActivity extends BaseActivity {

	private ListView			listView;
	private TextView nameView;
	
	private List<YujingchaxunData> datas;
	private MAdapter adapter;

	@Override
	public void initTAG() {

	}

	@Override
	public void initTitle() {

		setTitle(getString(R.string.title_search_result));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_common_listview);

		nameView = (TextView)findViewById(R.id.common_name);
		listView = (ListView) findViewById(R.id.common_listview);
	}

	@Override
	public void afterView() {
		SearchResultData result = (SearchResultData) getIntent().getExtras().getSerializable("data");
		// getCount and getView read this list directly, so it must be set before the adapter is
		// attached.
		datas = (List<YujingchaxunData>) result.resp.getReponse();
		nameView.setText(result.name);

		adapter = new MAdapter();
		listView.setAdapter(adapter);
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
	
	
	
	
	/**
	 * Caches a row's three text views on the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		
		public TextView unitView;
		public TextView areaView;
		public TextView moneyView;
	}
	
	
	
	
	
	/**
	 * Clicks are handled by a listener on each row view, not through the ListView, which is why
	 * getItem and getItemId are never relied on here.
	 */
	private class MAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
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
			// When convertView is reused, this new holder is replaced by the one stored in the
			// view's tag.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView==null) {
				convertView = LayoutInflater.from(YujingchaxunSearchResultActivity.this).inflate(R.layout.listview_item_yingshoukuan, parent,false);
				viewHolder.moneyView = (TextView)convertView.findViewById(R.id.money);
				viewHolder.areaView = (TextView)convertView.findViewById(R.id.area);
				viewHolder.unitView = (TextView)convertView.findViewById(R.id.unit);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			final YujingchaxunData data = datas.get(position);
			
			// The field names don't match their contents: unitView shows toUser and area joined by
			// two spaces, and areaView holds the type label.
			viewHolder.unitView.setText(data.toUser + "  "+ data.area);
			if (data.ltype.equals(YujingchaxunDetailActivity.ZHAIWUCUICUHAN)) {
				viewHolder.areaView.setText(getString(R.string.yujingchaxun_type_zhaiwucuicuhan));
			}
			else if(data.ltype.equals(YujingchaxunDetailActivity.XINYONGCUICUHAN)){
				viewHolder.areaView.setText(getString(R.string.yujingchaxun_type_xinyongchuicuhan));
			}
			else {
				// An unknown ltype clears the label, so a recycled row doesn't keep the previous
				// row's type.
				viewHolder.areaView.setText("");
			}
			 
			// A fixed label line comes first, then confirmDate on the next line.
			viewHolder.moneyView.setText("截止日期\n" + data.confirmDate);

			// The listener is set again on every bind so it captures this position's record rather
			// than the one a recycled row showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(YujingchaxunSearchResultActivity.this, YujingchaxunDetailActivity.class);
					intent.putExtra("data", data);
					startActivity(intent);
				}
				
			});
			return convertView;
		}
		
	}
}
