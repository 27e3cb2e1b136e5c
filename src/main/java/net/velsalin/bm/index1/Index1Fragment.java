/*
 * Shows a title bar and a list of placeholder rows. afterView puts three strings into datas and
 * binds the list to an adapter that returns the listview_index1 layout for each row with nothing
 * bound. The strings therefore only set how many rows appear. initListener appends to the same
 * datas list.
 */
package net.velsalin.bm.index1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseFragment;
import net.velsalin.bm.index.IndexActivity;

public class Index1Fragment extends BaseFragment {

	private ListView newsView;
	private MListAdapter adapter;
	private List<String> datas = new ArrayList<String>();

	@Override
	public void initTAG() {
		tag = "INDEX1";
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.yujingzixun));
		// The cast requires the host to be IndexActivity; in any other activity, tapping the
		// button throws ClassCastException.
		setLeft(R.drawable.ic_menu_white_48dp, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((IndexActivity) Index1Fragment.this.getActivity()).toggleMenu();
			}
		});
		setRightDiable();
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater
				.inflate(R.layout.activity_index1, container, false);
		newsView = (ListView) view.findViewById(R.id.index1_listview_news);
		return view;
	}

	@Override
	public void afterView() {
		datas.add("1");
		datas.add("2");
		datas.add("3");

		adapter = new MListAdapter(getActivity(), R.layout.activity_index1, datas);
		newsView.setAdapter(new MListAdapter(getActivity(),
				R.layout.listview_index1, datas));
	}

	@Override
	public void initListener() {
		datas.add("1");
		datas.add("2");
		datas.add("3");
	}

	@Override
	public void initResume() {
	}

	@Override
	public void initPause() {
	}

	private class MListAdapter extends ArrayAdapter<String> {

		public MListAdapter(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
		}

		/**
		 * The position and the string at that position are never read, so every row looks the
		 * same.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.listview_index1, parent, false);
			}
			return convertView;
		}

	}
}
