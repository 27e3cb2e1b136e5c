/*
 * Shows the signed-in user's own records of one category in a paged pull-to-refresh list, and lets
 * the user open, search or delete an entry. onCreate reads the category argument and picks the
 * list endpoint, parser and delete entity. getData requests the page in pageData.nowPage, and
 * refreshData turns the parsed items into private Data rows held in pageData.datas, which MAdapter
 * draws. A click starts a detail activity for result with the category as request code, and
 * onActivityResult then updates or removes the row at the returned index; in category 4 a click
 * runs a search instead. A long click confirms and posts a delete, and the row is dropped on
 * success.
 */
package net.velsalin.bm.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.common.SearchResultActivity;
import net.velsalin.bm.component.GetBaseFragment;
import net.velsalin.bm.component.MSureDialog;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.index0.serve.PianzizhuizongSearchResultActivity;
import net.velsalin.bm.javabean.JSONStateObject;
import net.velsalin.bm.javabean.MyXinyonghanData;
import net.velsalin.bm.javabean.MyYingshoukuanData;
import net.velsalin.bm.javabean.MyZixunData;
import net.velsalin.bm.javabean.PageData;
import net.velsalin.bm.javabean.PianzizhuizongData;
import net.velsalin.bm.javabean.SearchResultData;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.MyPianzizhuizongParse;
import net.velsalin.bm.parse.MyXinyonghanParse;
import net.velsalin.bm.parse.MyYingshoukuanParse;
import net.velsalin.bm.parse.MyZixunParse;
import net.velsalin.bm.parse.Parse;
import net.velsalin.bm.parse.PianzizuizongSearchParse;
import net.velsalin.bm.parse.PostSuccessParese;

public class MyInfoFragment extends GetBaseFragment {
    /**
     * A string resource id for the list endpoint, resolved to an address by Constant.getAddress in
     * getData; it is not a URL itself.
     */
    private int url;

    /**
     * One list row for every category: the show fields are what the row displays, money also
     * serves as the flag changeMoneyColor checks, and serveId and askToUserId are filled only for
     * category 6.
     */
    private class Data {
	public int id;
	public String unit;
	public String name;

	public String area;

	public String time;
	public String money;
	public String showName;
	public String showTime;
	public String showMoney;

	public int serveId;
	public int askToUserId;

	@Override
	public String toString() {
	    return "Data [id=" + id + ", name=" + name + ", time=" + time
		    + ", money=" + money + ", serveId=" + serveId
		    + ", askToUserId=" + askToUserId + "]";
	}
    }

    /**
     * Set in onCreate together with url and parse; it stays null for a category onCreate does not
     * recognise.
     */
    private String entity;

    /**
     * nowPage is the page being requested, next is the page a pull-up loads, and datas collects
     * the Data rows of every page loaded so far.
     */
    private PageData pageData = new PageData();

    private Parse parse;
    private MAdapter adapter;
    private int category;

    /**
     * The system uses this public empty constructor when it recreates the fragment, and then
     * restores the saved arguments, so the category survives.
     */
    public MyInfoFragment() {
    }

    /**
     * Category goes into the arguments, so a fragment the system rebuilds keeps it. In onCreate it
     * picks the list URL, parser and delete entity: 3 Credit, 4 Liar, 5 Due, 1 and 6 Ask.
     * Any other value leaves url, parse and entity unset.
     */
    public MyInfoFragment(int category) {
	Bundle args = new Bundle();
	args.putInt("category", category);
	setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// getArguments() holds the Bundle set by the int constructor, or the one the system restores
	// on recreation.
	category = getArguments().getInt("category");

	if (category == 3) {
	    url = R.string.server_cmc_creditList;
	    parse = new MyXinyonghanParse();
	    entity = "Credit";
	} else if (category == 4) {
	    parse = new MyPianzizhuizongParse();
	    url = R.string.server_cmc_liarList;
	    entity = "Liar";
	} else if (category == 5) {
	    url = R.string.server_cmc_dueList;
	    parse = new MyYingshoukuanParse();
	    entity = "Due";
	} else if (category == 1) {
	    url = R.string.server_cmc_askList;
	    parse = new MyZixunParse();
	    entity = "Ask";
	} else if (category == 6) {
	    url = R.string.server_cmc_lawyer_askList;
	    parse = new MyZixunParse();
	    entity = "Ask";
	}
    }

    @Override
    public void initTAG() {
	tag = "XINGXIGUANLIZHONGXIN";
    }

    @Override
    public void initTitle() {
	setTitleDisable();
    }

    @Override
    public void getData() {
	// The uid sent is the user's name for category 6 and the user's id for every other category;
	// the page comes from pageData.nowPage.
	Map<String, String> params = getEmptyMapParameters();
	params.put("page", String.valueOf(pageData.nowPage));
	if (category == 6) {
	    params.put("uid", String.valueOf(UserData.getInstance().name));
	} else {
	    params.put("uid", String.valueOf(UserData.getInstance().id));
	}

	String requestURL = Constant.getAddress(getActivity(), url);
	// isOnce, a field of the base class, selects getFirstJson rather than getJson.
	if (isOnce) {
	    getNetWork().getFirstJson(getActivity(), tag, requestURL, params,
		    parse, this, this);
	} else {
	    getNetWork().getJson(getActivity(), tag, requestURL, params, parse,
		    this, this);
	}

    }

    /**
     * Pull-down passes 1 and pull-up passes pageData.next, so nowPage always names the page the
     * pending response belongs to.
     */
    private void getData(int index) {
	pageData.nowPage = index;
	getData();
    }

    @Override
    public void refreshData(Object obj) {
	PageData data = (PageData) obj;
	// After page 2 arrives, next becomes 3, and the following pull-up asks for page 3.
	pageData.next = pageData.nowPage + 1;
	pageData.isLast = data.isLast;

	// Loading page 1 again, on pull-down, replaces the list instead of appending to it.
	if (pageData.nowPage == 1) {
	    pageData.datas.clear();
	}

	List<MyInfoFragment.Data> nowdatas = new ArrayList<MyInfoFragment.Data>();
	for (int i = 0; i < data.datas.size(); i++) {
	    Data mData = new Data();
	    if (category == 3) {
		MyXinyonghanData xinyonghan = (MyXinyonghanData) data.datas
			.get(i);
		// money holds the localised performed or not-performed text; if isConfirm matches neither
		// constant, money and showMoney stay null and changeMoneyColor leaves the row red.
		if (xinyonghan.isConfirm.equals(Constant.Boolean_True)) {
		    mData.showMoney = mData.money = getString(R.string.yilvxing);
		} else if (xinyonghan.isConfirm.equals(Constant.Boolean_False)) {
		    mData.showMoney = mData.money = getString(R.string.weilvxing);
		}

		mData.id = xinyonghan.id;
		mData.showName = getString(R.string.xinyonghan_cuitaoduixiang)
			+ ": " + xinyonghan.toUser;
		mData.showTime = Constant.getDuringTime(xinyonghan.confirmDate);
	    } else if (category == 4) {
		PianzizhuizongData pianzi = (PianzizhuizongData) data.datas
			.get(i);
		mData.id = pianzi.id;
		// name and area are kept separately because search() posts them when the row is clicked.
		mData.name = pianzi.name;
		mData.area = pianzi.area;
		mData.money = pianzi.similarCount;
		mData.showName = pianzi.name + " " + pianzi.unit;
		mData.showTime = pianzi.area;
		mData.showMoney = getString(R.string.pipei) + " "
			+ pianzi.similarCount;
	    } else if (category == 5) {
		MyYingshoukuanData yingshoukuan = (MyYingshoukuanData) data.datas
			.get(i);
		mData.id = yingshoukuan.id;
		mData.showMoney = mData.money = yingshoukuan.state;
		mData.showName = mData.name = yingshoukuan.unit;
		// The time line joins the period text from expiredDate, the qiankuan label and the owed
		// amount, with no space between the label and the amount.
		mData.showTime = mData.time = Constant.getDuringTime(yingshoukuan.expiredDate)
			+ " "
			+ getString(R.string.qiankuan)
			+ yingshoukuan.money;
	    } else if (category == 1) {
		MyZixunData ask = (MyZixunData) data.datas.get(i);
		if (ask.reply.equals(Constant.Boolean_True)) {
		    mData.showMoney = mData.money = getString(R.string.reply);
		} else if (ask.reply.equals(Constant.Boolean_False)) {
		    mData.showMoney = mData.money = getString(R.string.noreply);
		}
		mData.id = ask.id;
		mData.showName = mData.name = ask.askTitle;
		mData.showTime = mData.time = ask.askTime;
	    } else if (category == 6) {
		MyZixunData ask = (MyZixunData) data.datas.get(i);
		mData.showMoney = mData.money = ask.askTime;
		mData.id = ask.id;
		mData.serveId = ask.serveId;
		mData.askToUserId = ask.askToUserId;
		mData.showName = mData.name = ask.askTitle;
		mData.showTime = mData.time = ask.askName;
	    }
	    nowdatas.add(mData);
	}

	pageData.datas.addAll(nowdatas);
	// Categories 4 and 6 load one page only, so after the first response pulling up is turned off.
	if (category == 4 || category == 6) {
	    pageData.isLast = true;
	}
	// On the last page the refresh animation is finished and pulling is disabled; otherwise only
	// pull-from-end stays on, for loading more.
	if (pageData.isLast) {
	    mPullRefreshListView.onRefreshComplete();
	    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	} else {
	    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	Log.e("CONTAINS", "" + pageData.datas);
	// Reset after use; the next response sets it again from its own data.
	pageData.isLast = false;
	adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshFirstView() {
	// The adapter and mPullRefreshListView are created here, so refreshData, deleteInfo and
	// onActivityResult, which use them, need this method to have run first.
	View view = LayoutInflater.from(getActivity()).inflate(
		R.layout.fragment_fuwuzixun, linearLayout, false);

	mPullRefreshListView = (PullToRefreshListView) view
		.findViewById(R.id.fuwuzixun_listview);
	mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	ListView listView = mPullRefreshListView.getRefreshableView();
	adapter = new MAdapter();
	listView.setAdapter(adapter);

	// Replaces whatever the base layout held, so calling this again does not stack a second list.
	linearLayout.removeAllViews();
	linearLayout.addView(view);
    }

    @Override
    public void refreshFirstListener() {
	mPullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

		    @Override
		    public void onPullDownToRefresh(
			    PullToRefreshBase<ListView> refreshView) {
			// The pull-down header's last-updated label is set to the current date and time before
			// page 1 is reloaded.
			String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel(label);
			getData(1);
		    }

		    @Override
		    public void onPullUpToRefresh(
			    PullToRefreshBase<ListView> refreshView) {
			getData(pageData.next);
		    }
		});
    }

    /**
     * The success callback removes this exact Data object; Data does not override equals, so
     * List.remove matches by identity. The other callbacks do nothing and leave the row in place.
     */
    private void deleteInfo(final Data data) {
	Map<String, String> params = getEmptyMapParameters();
	params.put("uid", String.valueOf(UserData.getInstance().id));
	params.put("id", String.valueOf(data.id));
	// Entity tells the server which record type the id belongs to.
	params.put("entity", entity);

	String requstUrl = Constant.getAddress(getActivity(),
		R.string.server_delete_myinfo);

	MNetWork.getInstance().postJson(getActivity(), tag, requstUrl, params,
		new PostSuccessParese(), new NetWorkInterface() {

		    @Override
		    public void success(Object obj) throws Exception {
			pageData.datas.remove(data);
			adapter.notifyDataSetChanged();
		    }

		    @Override
		    public void netWorkDisable() {
		    }

		    @Override
		    public void error(Object obj) throws Exception {
		    }

		    @Override
		    public void connectError() {
		    }
		}, getString(R.string.delete_ing),
		getString(R.string.delete_success),
		getString(R.string.delete_failed),
		getString(R.string.network_not_connect));
    }

    /**
     * Request codes equal the category, as set in the row click handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

	if (resultCode == Activity.RESULT_OK) {
	    // For categories 3 and 5 the detail screen reports stateChange and a new state string;
	    // both money and showMoney are replaced, so the row's text and colour change together. For
	    // example, index 2 with the repaid text turns row 2 green in category 5.
	    if (requestCode == 5 || requestCode == 3) {
		boolean stateChange = data.getBooleanExtra("stateChange", false);

		if (stateChange) {
		    int index = data.getIntExtra("index", -1);
		    if (index != -1) {
			((Data) MyInfoFragment.this.pageData.datas.get(index)).showMoney = ((Data) MyInfoFragment.this.pageData.datas
				.get(index)).money = data.getStringExtra("state");
			adapter.notifyDataSetChanged();
		    }
		}
	    } else if (category == 6) {
		int index = data.getIntExtra("index", -1);
		if (index != -1) {
		    Log.e("HAHA", index + "");
		    MyInfoFragment.this.pageData.datas.remove(index);
		    adapter.notifyDataSetChanged();
		}
	    }
	}

	super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Colour is chosen by comparing flag with the localised status strings: green only for the
     * performed text in category 3 or the repaid text in category 5. Every other flag, and every
     * other category, gives red.
     */
    public void changeMoneyColor(TextView moneyView, String flag) {
	int red = getResources().getColor(R.color.Red);
	int green = getResources().getColor(R.color.Green);
	int color = red;
	if (category == 3) {
	    if (getString(R.string.weilvxing).equals(flag)) {
		color = red;
	    } else if (getString(R.string.yilvxing).equals(flag)) {
		color = green;
	    }
	} else if (category == 5) {
	    if (getString(R.string.weihuankuan).equals(flag)) {
		color = red;
	    } else if (getString(R.string.yihuankuan).equals(flag)) {
		color = green;
	    }
	}
	moneyView.setTextColor(color);
    }

    /**
     * Holds a row's TextViews in the view tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
	public TextView nameView;
	public TextView timeView;
	public TextView moneyView;
	public TextView deleteView;
    }

    /**
     * Reads pageData.datas directly, so every change to that list must be followed by
     * notifyDataSetChanged.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
	    ViewHolder viewHolder = null;
	    // A new row is inflated only when the ListView has no recycled view to pass in.
	    if (convertView == null) {
		convertView = LayoutInflater.from(getActivity()).inflate(
			R.layout.listview_item_yingshoukuan, parent, false);
		viewHolder = new ViewHolder();
		viewHolder.nameView = (TextView) convertView
			.findViewById(R.id.unit);
		viewHolder.timeView = (TextView) convertView
			.findViewById(R.id.area);
		viewHolder.moneyView = (TextView) convertView
			.findViewById(R.id.money);
		convertView.setTag(viewHolder);
	    } else {
		viewHolder = (ViewHolder) convertView.getTag();
	    }

	    // position indexes pageData.datas; it is also sent as the "index" extra, which
	    // onActivityResult uses to find the row again.
	    final Data data = (Data) pageData.datas.get(position);

	    viewHolder.nameView.setText(data.showName);
	    viewHolder.timeView.setText(data.showTime);
	    viewHolder.moneyView.setText(data.showMoney);
	    changeMoneyColor(viewHolder.moneyView, data.money);

	    convertView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    Class cls = null;

		    if (category == 3) {
			cls = MyXinyonghanDetailActivity.class;
		    } else if (category == 4) {
			// A user whose wuserType equals 0 is sent to the authentication guide instead of the
			// search.
			if (UserData.getInstance().wuserType.equals(0)) {
			    MyInfoFragment.this.startActivity(new Intent(
				    getActivity(),
				    AuthenticationGuideActivity.class));
			    return;
			}
			search(data);
			return;
		    } else if (category == 5) {
			cls = MyYingshoukuanDetailActivity.class;
		    } else if (category == 1) {
			cls = MyZixunDetailActivity.class;
		    } else if (category == 6) {
			cls = MyReplyDetailActivity.class;
			Intent intent = new Intent(getActivity(), cls);
			intent.putExtra("id", data.id);
			intent.putExtra("serveId", data.serveId);
			intent.putExtra("askToUserId", data.askToUserId);
			intent.putExtra("index", position);
			MyInfoFragment.this.startActivityForResult(intent,
				category);

			return;
		    }

		    Intent intent = new Intent(getActivity(), cls);
		    intent.putExtra("id", data.id);
		    intent.putExtra("index", position);
		    MyInfoFragment.this.startActivityForResult(intent,
			    category);
		}
	    });

	    // The delete runs only after the user confirms in the dialog; returning true consumes the
	    // long click, so the row's click handler does not also fire.
	    convertView.setOnLongClickListener(new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
		    final MSureDialog dialog = new MSureDialog(getActivity(),
			    R.style.MDialog, getString(R.string.sure_delete),
			    null, null);
		    dialog.show();
		    dialog.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    dialog.dismiss();
			    deleteInfo(data);
			}
		    }, null);
		    return true;
		}
	    });
	    return convertView;
	}
    }

    /**
     * Kept in a field and replaced on each successful search.
     */
    private SearchResultData data = null;

    /**
     * Posts the uid and the row's name and area to the liar search endpoint; on success it opens
     * SearchResultActivity with the result wrapped in a SearchResultData passed as the "data"
     * extra.
     */
    protected void search(final Data mData) {

	Map<String, String> params = getEmptyMapParameters();
	params.put("uid", String.valueOf(UserData.getInstance().id));
	params.put("name", mData.name);
	params.put("area", mData.area);

	String requstUrl = Constant.getAddress(getActivity(),
		R.string.server_cmc_liarSearch);

	MNetWork.getInstance().postJson(getActivity(), tag, requstUrl, params,
		new PianzizuizongSearchParse(), new NetWorkInterface() {

		    @Override
		    public void success(Object obj) throws Exception {
			JSONStateObject stateObj = (JSONStateObject) obj;
			data = new SearchResultData();
			data.name = mData.name;
			// The result count is the size of the parsed response list.
			data.size = ((List) stateObj.getReponse()).size();
			data.resp = stateObj;
			data.cls = PianzizhuizongSearchResultActivity.class;
			data.pathName = Constant.PATH_PIANZIZHUIZONG;
			Intent intent = new Intent(getActivity(),
				SearchResultActivity.class);
			intent.putExtra("data", data);

			MyInfoFragment.this.startActivity(intent);

		    }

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
}
