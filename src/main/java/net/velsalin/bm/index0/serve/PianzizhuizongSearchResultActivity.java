/*
 * Lists the records of a search result passed as the "data" extra, and opens the detail screen for
 * a tapped row. afterView casts the result's response payload to a list of PianzizhuizongData,
 * shows the result name as a heading and attaches the adapter. Each row shows the company, the
 * area plus address, and the time. A click passes that row's record to
 * PianzizhuizongDetailActivity under the same "data" key the detail screen reads.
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
import net.velsalin.bm.javabean.PianzizhuizongData;
import net.velsalin.bm.javabean.SearchResultData;

public class PianzizhuizongSearchResultActivity extends BaseActivity {

	private TextView nameView;
	private ListView listView;

	private List<PianzizhuizongData> datas;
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
		nameView = (TextView) findViewById(R.id.common_name);
		listView = (ListView) findViewById(R.id.common_listview);
	}

	@Override
	public void afterView() {
		// Expects the extras to hold a SearchResultData under "data" whose response is a list of
		// PianzizhuizongData. The cast is unchecked, so a wrong element type only surfaces when a
		// row reads an element.
		SearchResultData result = (SearchResultData) getIntent().getExtras()
				.getSerializable("data");
		@SuppressWarnings("unchecked")
		List<PianzizhuizongData> temp = (List<PianzizhuizongData>) result.resp
				.getReponse();
		datas = temp;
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
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				// Rows reuse the yingshoukuan item layout. Its money field is filled with the
				// record's time, not an amount.
				convertView = LayoutInflater.from(
						PianzizhuizongSearchResultActivity.this).inflate(
						R.layout.listview_item_yingshoukuan, parent, false);
				viewHolder.moneyView = (TextView) convertView
						.findViewById(R.id.money);
				viewHolder.areaView = (TextView) convertView.findViewById(R.id.area);
				viewHolder.unitView = (TextView) convertView.findViewById(R.id.unit);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			// Final so that the click listener below captures this position's record. The listener
			// is set again on every bind, so a recycled row opens the record it currently shows.
			final PianzizhuizongData data = datas.get(position);
			viewHolder.unitView.setText(data.unit);
			viewHolder.areaView.setText(data.area + " " + data.address);
			viewHolder.moneyView.setText(data.appTime);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							PianzizhuizongSearchResultActivity.this,
							PianzizhuizongDetailActivity.class);
					intent.putExtra("data", data);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Row view references, stored as each row's tag.
	 */
	public static class ViewHolder {
		public TextView unitView;
		public TextView areaView;
		public TextView moneyView;
	}
}
