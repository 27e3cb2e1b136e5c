/*
 * Lists subscription entries, each row with a subscribe/unsubscribe button, and opens a detail
 * screen when a row is tapped. The list travels in the fragment arguments and is read back in
 * initTAG. The adapter then draws each row straight from it. A button tap posts the opposite
 * operation to the server. On success it flips the entry's accountEnabled flag, restyles the
 * button, and adds or removes a matching local database record of type "dingyue". When the detail
 * screen returns a different flag, onActivityResult writes that flag into the tapped entry and
 * redraws the list.
 */
package net.velsalin.bm.index1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseFragment;
import net.velsalin.bm.component.MImageLoader;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.db.DBUtil;
import net.velsalin.bm.javabean.DingyueData;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.PostSuccessParese;

/**
 * Shows the DingyueData list passed to the constructor, kept in the arguments. Rows change those
 * elements in place, so the caller's list sees every flag change.
 */
public class DingyueListFragment extends BaseFragment {
	private static final String TAG = "DingyueListFragment";
	/**
	 * Request code for the detail activity; onActivityResult acts only on results that carry this
	 * code.
	 */
	private int REQUEST_CODE = 10;
	private List<DingyueData> datas;
	private MImageLoader loader;
	private MAdapter adapter;
	private int pressedColor;
	private int normalColor;
	/**
	 * Entry whose row was tapped last. It is the only entry onActivityResult can update, so it
	 * must be set before the detail activity starts.
	 */
	private DingyueData serialData;

	/**
	 * The framework re-creates fragments through this empty constructor, and the list then comes
	 * back from the saved arguments.
	 */
	public DingyueListFragment() {
	}

	/**
	 * The cast to Serializable throws ClassCastException unless the caller passes a serializable
	 * List implementation such as ArrayList.
	 */
	public DingyueListFragment(List<DingyueData> datas) {
		Bundle args = new Bundle();
		args.putSerializable("datas", (Serializable) datas);
		setArguments(args);
	}

	@Override
	public void initTAG() {
		tag = TAG;
		// The adapter's getCount reads datas, so this must run before the list first asks for
		// rows.
		datas = (List<DingyueData>) getArguments().getSerializable("datas");
		// Both colours are resolved once here so setDingyueButton does not look them up for every
		// row.
		pressedColor = getResources().getColor(R.color.teal);
		normalColor = getResources().getColor(R.color.Blue_500);
	}

	@Override
	public void initTitle() {
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_fuwuzixun, container,
				false);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		// 获取ListView对象
		PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.fuwuzixun_listview);
		// 设置刷新模式
		// Mode.PULL_DOWN_TO_REFRESH:下拉刷新
		// Mode.PULL_UP_TO_REFRESH:上拉加载
		// Mode.BOTH:同时支持上拉下拉
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		// ListView类
		ListView listView = mPullRefreshListView.getRefreshableView();
		// 设置adapter或其他自定义属性
		adapter = new MAdapter();
		listView.setAdapter(adapter);

		loader = new MImageLoader(getActivity());
		loader.setOptions(MImageLoader.OPATIONS.HEAD, 32);
		return view;
	}

	@Override
	public void afterView() {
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
	 * Rows are found only by position into datas; getItem and getItemId return fixed placeholders.
	 */
	public class MAdapter extends BaseAdapter {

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
			ViewHolder viewHolder = null;
			// A row view is inflated only when no recycled view is offered, and its three child
			// views are looked up once and kept in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.listview_dingyue_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.uintView = (TextView) convertView
						.findViewById(R.id.dingyue_uintname);
				viewHolder.headView = (ImageView) convertView
						.findViewById(R.id.dingyue_head);
				viewHolder.dingyueView = (Button) convertView
						.findViewById(R.id.dingyue_dingyue);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Row views are recycled, so both click listeners are set again on every call;
			// otherwise a reused row would still act on the entry it showed before.
			final DingyueData data = datas.get(position);
			viewHolder.uintView.setText(data.orgName);
			setDingyueButton(data.accountEnabled, viewHolder.dingyueView);
			viewHolder.dingyueView.setText(data.accountEnabled
					.equals(Constant.Boolean_False) ? getString(R.string.dingyue)
					: getString(R.string.alredy_dingyue));
			loader.showBitmap(data.attachmentPath, viewHolder.headView);
			viewHolder.dingyueView.setOnClickListener(new MOnClickListener(data,
					viewHolder.dingyueView));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Remembers the entry before leaving, so the result can be written back into
					// it.
					serialData = data;
					Intent intent = new Intent(getActivity(),
							DingyueDetailActivity.class);
					intent.putExtra("data", data);
					startActivityForResult(intent, REQUEST_CODE);
				}
			});
			return convertView;
		}

	}

	/**
	 * Only a flag exactly equal to Boolean_True gives the subscribed text, background and colour.
	 * Any other value, including Boolean_False, gives the subscribe look. The flag must be
	 * non-null because equals is called on it.
	 */
	public void setDingyueButton(String flag, Button dingyue) {
		if (flag.equals(Constant.Boolean_True)) {
			dingyue.setText(getString(R.string.alredy_dingyue));
			dingyue.setBackgroundResource(R.drawable.dingyue_pressed_button_bac_style);
			dingyue.setTextColor(pressedColor);
		} else {
			dingyue.setText(getString(R.string.dingyue));
			dingyue.setBackgroundResource(R.drawable.dingyue_button_bac_style);
			dingyue.setTextColor(normalColor);
		}
	}

	/**
	 * Sends the same request as a row tap, but for any entry id and without needing this fragment.
	 * flag is the current state: Boolean_False sends op "1", and anything else sends op "0".
	 * inface receives the outcome, and local state is left to the caller.
	 */
	public static void dingyue(Context context, String tag, int id,
			String flag, NetWorkInterface inface) {
		String op;
		String refreshLabel;
		String successLabel;
		String errorLabel;
		if (flag.equals(Constant.Boolean_False)) {
			op = "1";
			refreshLabel = context.getString(R.string.dingyue_ing);
			successLabel = context.getString(R.string.dingyue_success);
			errorLabel = context.getString(R.string.dingyue_error);
		} else {
			op = "0";
			refreshLabel = context.getString(R.string.cancel_ing);
			successLabel = context.getString(R.string.cancel_success);
			errorLabel = context.getString(R.string.cancel_error);
		}
		Map<String, String> params = new HashMap<String, String>();
		// uid_ comes from the current user singleton, id_ is the entry, and op is the requested
		// change.
		params.put("uid_", String.valueOf(UserData.getInstance().id));
		params.put("id_", String.valueOf(id));
		params.put("op", op);
		String requestURL = Constant.getAddress(context,
				R.string.server_dingyue);
		MNetWork.getInstance().postJson(context, tag, requestURL, params,
				new PostSuccessParese(), inface, refreshLabel, successLabel,
				errorLabel, context.getString(R.string.network_not_connect));
	}

	public static class ViewHolder {
		public TextView uintView;
		public ImageView headView;
		public Button dingyueView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both checks are needed: a cancelled detail screen returns a different result code, and
		// other requests share this callback.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
			// The detail screen returns the new flag as a String extra named "data".
			String accountEnabled = data.getStringExtra("data");
			// serialData was set by the row click that started the detail activity. A recreated
			// fragment has none, and the list it shows is reloaded from the server anyway.
			if (serialData != null && !serialData.accountEnabled.equals(accountEnabled)) {
				serialData.accountEnabled = accountEnabled;
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Bound to one entry and one button. The request direction is read from the entry's flag at
	 * tap time, not when the row was drawn.
	 */
	private class MOnClickListener implements View.OnClickListener {
		DingyueData data;
		Button btn;

		public MOnClickListener(DingyueData data, Button btn) {
			this.data = data;
			this.btn = btn;
		}

		@Override
		public void onClick(View v) {
			String op;
			String refreshLabel;
			String successLabel;
			String errorLabel;
			// Same mapping as the static dingyue method: Boolean_False sends op "1" with the
			// subscribing labels, and any other value sends op "0" with the cancelling labels.
			if (data.accountEnabled.equals(Constant.Boolean_False)) {
				op = "1";
				refreshLabel = getString(R.string.dingyue_ing);
				successLabel = getString(R.string.dingyue_success);
				errorLabel = getString(R.string.dingyue_error);
			} else {
				op = "0";
				refreshLabel = getString(R.string.cancel_ing);
				successLabel = getString(R.string.cancel_success);
				errorLabel = getString(R.string.cancel_error);
			}
			Map<String, String> params = getEmptyMapParameters();
			params.put("uid_", String.valueOf(UserData.getInstance().id));
			params.put("id_", String.valueOf(data.id));
			params.put("op", op);
			String requestURL = Constant.getAddress(getActivity(),
					R.string.server_dingyue);
			getNetWork().postJson(getActivity(), tag, requestURL, params,
					new PostSuccessParese(), new NetWorkInterface() {

						@Override
						public void success(Object obj) throws Exception {
							// The flag flips only after the server reports success. Example: the
							// entry is Boolean_False, a tap sends op "1", and success sets it to
							// Boolean_True, styles the button as subscribed and inserts a database
							// record.
							data.accountEnabled = data.accountEnabled
									.equals(Constant.Boolean_False) ? Constant.Boolean_True
									: Constant.Boolean_False;
							setDingyueButton(data.accountEnabled, btn);
							if (data.accountEnabled
									.equals(Constant.Boolean_True)) {
								// Subscribing stores a record built by Constant.addDingyue, and
								// cancelling deletes by the same id and the "dingyue" type,
								// keeping the local table in step with the flag.
								DBUtil.getInstance(getActivity()).insertData(
										Constant.addDingyue(data,
												"dingyue"));
							} else {
								DBUtil.getInstance(getActivity())
										.deleteData(
												"id=? and type=?",
												new String[] {
														String.valueOf(data.id),
														"dingyue" });
							}
						}

						// The failure callbacks do nothing, so the flag and button keep their
						// previous state after a failed request.
						@Override
						public void netWorkDisable() {
						}

						@Override
						public void error(Object obj) throws Exception {
						}

						@Override
						public void connectError() {
						}
					}, refreshLabel, successLabel, errorLabel,
					getString(R.string.network_not_connect));
		}

	}
}
