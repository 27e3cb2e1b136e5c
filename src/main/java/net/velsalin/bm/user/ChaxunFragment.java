/*
 * Lists search results the current user has saved on disk and reopens them without the network.
 * The type set in onCreate (1, 2 or anything else) fixes the cache path, the parser and the result
 * activity. onResume calls load(), which turns file names back into keys, keeps the ones whose
 * decoded text starts with the user id, and sorts them newest first. Tapping a row calls open(),
 * which reads the cached JSON through MNetWork and starts the result activity with a
 * SearchResultData.
 */
package net.velsalin.bm.user;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.velsalin.bm.R;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.index0.serve.PianzizhuizongSearchResultActivity;
import net.velsalin.bm.index0.serve.YingshoukuanSearchResultActivity;
import net.velsalin.bm.index0.serve.YujingchaxunSearchResultActivity;
import net.velsalin.bm.io.StoryPath;
import net.velsalin.bm.javabean.JSONStateObject;
import net.velsalin.bm.javabean.SearchResultData;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.parse.Parse;
import net.velsalin.bm.parse.PianzizuizongSearchParse;
import net.velsalin.bm.parse.YingshoukuanSearchParse;
import net.velsalin.bm.parse.YujingchaxunParse;

/**
 * 我的查询：列出本用户付费后保存在本地的查询结果（SearchResultActivity经MDiskLruCache保存，
 * 键为Base64的"用户id-查询内容-yyyyMMddHHmmss"），点击后不经网络重新打开结果页。
 * type：1预警查询、2应收款、3骗子追踪
 */
public class ChaxunFragment extends Fragment {

	/**
	 * Saved in onSaveInstanceState and read back in onCreate; the no-argument constructor leaves
	 * it at 0.
	 */
	private int type;
	private String pathName;
	private Parse parse;
	private Class<?> cls;

	private List<Item> items = new ArrayList<Item>();
	private MAdapter adapter;

	/** 一条保存的查询：缓存键、查询内容、查询时间(yyyyMMddHHmmss) */
	private static class Item {
		String key;
		String name;
		String time;
	}

	public ChaxunFragment() {
	}

	public ChaxunFragment(int type) {
		this.type = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored type takes precedence; the default argument keeps the constructor's value
		// when the key is absent.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type", type);
		}
		if (type == 1) {
			pathName = Constant.PATH_YUJINGCHAXUN;
			parse = new YujingchaxunParse();
			cls = YujingchaxunSearchResultActivity.class;
		} else if (type == 2) {
			pathName = Constant.PATH_YINGSHOUKUAN;
			parse = new YingshoukuanSearchParse();
			cls = YingshoukuanSearchResultActivity.class;
		} else {
			// Any type other than 1 or 2, including 0 from the empty constructor, selects this
			// third set.
			pathName = Constant.PATH_PIANZIZHUIZONG;
			parse = new PianzizuizongSearchParse();
			cls = PianzizhuizongSearchResultActivity.class;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chaxun, container, false);
		ListView listView = (ListView) view.findViewById(R.id.chaxun_listview);
		adapter = new MAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(items.get(position));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次回到这里都重新列出，刚付费保存的结果也会出现
		load();
	}

	/** 列出缓存目录里属于当前用户的保存结果，新的在前 */
	private void load() {
		items.clear();
		// files may be null; the loop condition checks it on each pass instead of returning early,
		// so the adapter is still notified with an empty list.
		String[] files = StoryPath.getSDListFileName(getActivity(), pathName);
		String uid = String.valueOf(UserData.getInstance().id);
		for (int i = 0; files != null && i < files.length; i++) {
			// Strips a trailing ".0" from the file name to get the cache key, so "abc.0" gives
			// "abc"; names without it are used whole.
			String key = files[i].endsWith(".0") ? files[i].substring(0, files[i].length() - 2) : files[i];
			String text;
			try {
				// A name that is not valid URL-safe Base64 makes decode throw, and that file is
				// skipped.
				text = new String(android.util.Base64.decode(key, android.util.Base64.URL_SAFE), "utf-8");
			} catch (Exception e) {
				continue;
			}
			// 查询内容里也可能有"-"，所以取第一个和最后一个"-"之间
			int first = text.indexOf('-');
			int last = text.lastIndexOf('-');
			// Example: "12-a-b-T" has first at 2 and last at 6, giving id "12", name "a-b" and
			// time "T". Text with a single dash, or with another user's id, is dropped.
			if (first < 0 || last <= first || !text.substring(0, first).equals(uid)) {
				continue;
			}
			Item item = new Item();
			item.key = key;
			item.name = text.substring(first + 1, last);
			item.time = text.substring(last + 1);
			items.add(item);
		}
		Collections.sort(items, new Comparator<Item>() {
			@Override
			public int compare(Item a, Item b) {
				// Compares the time strings in reverse; fixed-width yyyyMMddHHmmss text sorts in
				// the same order as the times it holds.
				return b.time.compareTo(a.time);
			}
		});
		adapter.notifyDataSetChanged();
	}

	/** 从本地缓存读出保存的结果，直接打开对应的结果页 */
	private void open(Item item) {
		Object obj = MNetWork.getInstance().getLocalDataJson(getActivity(), pathName, item.key, parse);
		// 读取失败时getLocalDataJson已经提示过
		if (!(obj instanceof JSONStateObject)) {
			return;
		}
		JSONStateObject stateObj = (JSONStateObject) obj;
		SearchResultData data = new SearchResultData();
		data.name = item.name;
		// The result count is the size of the response, so the parser must return a List as its
		// response.
		data.size = ((List<?>) stateObj.getReponse()).size();
		data.resp = stateObj;
		data.cls = cls;
		data.pathName = pathName;
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra("data", data);
		startActivity(intent);
	}

	/** yyyyMMddHHmmss显示为yyyy-MM-dd HH:mm */
	private static String showTime(String time) {
		try {
			// Fourteen digits are reformatted as yyyy-MM-dd HH:mm; text that does not parse is
			// shown as stored.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
					.format(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	private class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_myinfo, parent, false);
			}
			Item item = items.get(position);
			((TextView) convertView.findViewById(R.id.unit)).setText(item.name);
			((TextView) convertView.findViewById(R.id.area)).setText(showTime(item.time));
			return convertView;
		}
	}
}
