/*
 * Lists loan applications page by page for one of two roles, and lets a handler act on pending
 * ones. getData posts the page and the user id, and passes this fragment as the callback.
 * refreshData then merges each result into pageData.datas, which MAdapter draws. Tapping a row
 * loads its detail, and showDetail fills a read-only dialog from the form layout. For RONGZICHULI,
 * deal sends accept or refuse, then updates the tapped row's BorrowData in place so that the list
 * redraws without reloading.
 */
package net.velsalin.bm.Index2;

import android.app.Dialog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.GetBaseFragment;
import net.velsalin.bm.component.MCheckBox;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.index0.serve.MPhotoDialog;
import net.velsalin.bm.javabean.BorrowData;
import net.velsalin.bm.javabean.BorrowLogData;
import net.velsalin.bm.javabean.PageData;
import net.velsalin.bm.javabean.TourongziData;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.BorrowListParse;
import net.velsalin.bm.parse.PostSuccessParese;
import net.velsalin.bm.parse.TourongziDetailParse;

/**
 * 融资记录. BANGNIJIE: the user's own loan applications (server_myborrow) with their approval
 * state. RONGZICHULI: the applications sent to handlers (server_borrow_jilu, role 600721), which
 * the handler accepts or refuses with a reason (server_borrow_accept). A row opens the
 * application, read-only in the form's layout, with its handling log (server_borrow_detail).
 */
public class TourongziJiluFragment extends GetBaseFragment {

	/**
	 * BANGNIJIE selects server_myborrow; RONGZICHULI selects server_borrow_jilu and enables the
	 * accept/refuse button in the detail dialog.
	 */
	public enum TOURONGZI {
		BANGNIJIE, RONGZICHULI
	}

	/**
	 * approvalStatus 0#待审核 1#审核通过 2#审核未通过 3#借款成功, as text and colour
	 */
	private static final String[] STATES = { "待审核", "审核通过", "审核未通过", "借款成功" };
	/**
	 * Parallel to STATES and indexed by the same approvalStatus number.
	 */
	private static final int[] STATE_COLORS = { R.color.Blue_500, R.color.Green,
			R.color.Red, R.color.teal };
	/**
	 * approvalStatus values sent to server_borrow_accept; they match indexes 1 and 2 of STATES.
	 */
	private static final String PASS = "1";
	private static final String NOT_PASS = "2";

	/**
	 * The no-argument constructor leaves the own-applications list.
	 */
	private TOURONGZI type = TOURONGZI.BANGNIJIE;
	/**
	 * nowPage is the page being requested, next is the page a pull-up asks for, and datas holds
	 * all rows loaded so far.
	 */
	private PageData pageData = new PageData();
	private MAdapter adapter;

	public TourongziJiluFragment() {
	}

	public TourongziJiluFragment(TOURONGZI type) {
		this.type = type;
	}

	@Override
	public void initTAG() {
		// The tag is sent with every request here; the type suffix gives the two lists different
		// tags.
		tag = "TourongziJiluFragment" + type;
	}

	@Override
	public void initTitle() {
		setTitleDisable();
	}

	@Override
	public void getData() {
		Map<String, String> params = getEmptyMapParameters();
		params.put("page", String.valueOf(pageData.nowPage));
		params.put("uid", String.valueOf(UserData.getInstance().id));
		String url = Constant.getAddress(getActivity(),
				type == TOURONGZI.BANGNIJIE ? R.string.server_myborrow
						: R.string.server_borrow_jilu);
		// isOnce is inherited; both branches use the same parser and callbacks, and only the
		// network method differs.
		if (isOnce) {
			getNetWork().getFirstJson(getActivity(), tag, url, params,
					new BorrowListParse(), this, this);
		} else {
			getNetWork().getJson(getActivity(), tag, url, params,
					new BorrowListParse(), this, this);
		}
	}

	private void getData(int page) {
		// nowPage must be set before getData reads it for the "page" parameter.
		pageData.nowPage = page;
		getData();
	}

	@Override
	public void refreshData(Object obj) {
		PageData data = (PageData) obj;
		// next follows the page just requested: after page 2 loads, next is 3 and the next pull-up
		// asks for page 3.
		pageData.next = pageData.nowPage + 1;
		// page 1 replaces the list (pull-down refresh), later pages append
		if (pageData.nowPage == 1) {
			pageData.datas.clear();
		}
		pageData.datas.addAll(data.datas);
		// On the last page only pull-down stays enabled; otherwise pull-up is also enabled to
		// fetch the next page.
		mPullRefreshListView.setMode(data.isLast ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refreshFirstView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_fuwuzixun, linearLayout, false);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.fuwuzixun_listview);
		ListView listView = mPullRefreshListView.getRefreshableView();
		// The adapter is created here, so refreshData and deal's success callback rely on this
		// having run first.
		adapter = new MAdapter();
		listView.setAdapter(adapter);

		// The inherited container is cleared so that only the list is shown.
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
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);
						// Page 1 makes refreshData clear the old rows before adding the new ones.
						getData(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData(pageData.next);
					}
				});
	}

	private void setState(TextView view, String approvalStatus) {
		int state;
		try {
			// For example "3" shows 借款成功 in teal, while "5" or "abc" shows the raw text; in that
			// case the text colour is left as it was, which in a reused row is the previous row's
			// colour.
			state = Integer.parseInt(approvalStatus);
		} catch (NumberFormatException e) {
			state = -1;
		}
		if (state < 0 || state >= STATES.length) {
			view.setText(approvalStatus);
			return;
		}
		view.setText(STATES[state]);
		view.setTextColor(getResources().getColor(STATE_COLORS[state]));
	}

	/**
	 * 读取一条申请的详情及处理记录
	 */
	private void getDetail(final BorrowData borrow) {
		Map<String, String> params = getEmptyMapParameters();
		// Asks for the full application and its handling log by the row's id.
		params.put("id", String.valueOf(borrow.id));
		params.put("uid", String.valueOf(UserData.getInstance().id));
		String url = Constant.getAddress(getActivity(),
				R.string.server_borrow_detail);
		// The failure callbacks are empty, so when the request fails no dialog opens.
		getNetWork().getJson(getActivity(), tag, url, params,
				new TourongziDetailParse(), new NetWorkInterface() {

					@Override
					public void success(Object obj) throws Exception {
						showDetail(borrow, (TourongziData) obj);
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

	/**
	 * The application in the form's layout, full screen and read-only: state, phone and the
	 * handling log are shown; a handler gets the accept/refuse button while it is pending.
	 */
	private void showDetail(final BorrowData borrow, TourongziData detail) {
		// A full-screen dialog reuses the application form layout; the inherited view-rooted
		// setTitle and setLeft act on this layout.
		final Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Holo_Light_NoActionBar);
		View detailView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_tourongzi_biao, null);
		dialog.setContentView(detailView);
		setTitle(detailView, getString(R.string.title_tourongzi_detail));
		setLeft(detailView, R.drawable.ic_arrow_back_white_48dp,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		setRightDiable(detailView);

		// typeOfLoan 300301 is a company application, so the name field is labelled 名称 and the
		// company section is filled.
		boolean danwei = "300301".equals(detail.typeOfLoan);
		((TextView) detailView.findViewById(R.id.tourongzi_name))
				.setText(danwei ? "名称" : getString(R.string.name));
		detailView.findViewById(R.id.tourongzi_state_layout).setVisibility(View.VISIBLE);
		setState((TextView) detailView.findViewById(R.id.tourongzi_state),
				detail.approvalStatus);
		detailView.findViewById(R.id.phone_layout).setVisibility(View.VISIBLE);
		((TextView) detailView.findViewById(R.id.phone)).setText(detail.phone);

		showText(detailView, R.id.name, detail.lxr);
		showText(detailView, R.id.address, detail.address);
		if (danwei) {
			showText(detailView, R.id.zhuceshijian, detail.zcTime);
			showText(detailView, R.id.zhucezijin, detail.zcMoney);
			showText(detailView, R.id.nianchanzhi, detail.ncz);
			showText(detailView, R.id.yuangongrenshu, detail.ygrs);
			showText(detailView, R.id.jingyingleixing, detail.jylx);
			String[] qiyeleixing = { "贸易", "实业", "商业" };
			// 300400, 300401 and 300402 pick 贸易, 实业 or 商业; any other value gives -1 and an empty
			// field.
			int index = "300400".equals(detail.typeOfEnterprise) ? 0
					: "300401".equals(detail.typeOfEnterprise) ? 1
							: "300402".equals(detail.typeOfEnterprise) ? 2 : -1;
			showText(detailView, R.id.qiyeleixing, index == -1 ? ""
					: qiyeleixing[index]);
		} else {
			// Personal applications hide the whole company section.
			detailView.findViewById(R.id.layout_danwei).setVisibility(View.GONE);
		}
		showText(detailView, R.id.zongjiazhi, detail.zjz);
		showText(detailView, R.id.yinghangjiedai, detail.jdyh);
		showText(detailView, R.id.jiekuanzonge, detail.dwjkze);
		showText(detailView, R.id.jiekuanedu, detail.xyjked);
		showText(detailView, R.id.jiekuanshijian, detail.jkTime);
		showText(detailView, R.id.jiekuanyongtu, detail.jkyt);
		showCheck(detailView, R.id.diyawu, detail.yfdyw);
		// The collateral value row is shown only when yfdyw equals Constant.Boolean_True.
		if (Constant.Boolean_True.equals(detail.yfdyw)) {
			detailView.findViewById(R.id.layout_diyawu).setVisibility(View.VISIBLE);
			showText(detailView, R.id.diyawujiazhi, detail.dywjz);
		}
		showCheck(detailView, R.id.danbaoren, detail.kftgdbr);
		showCheck(detailView, R.id.diyawudanbao, detail.sfdywdb);
		showText(detailView, R.id.liren, detail.clr);

		// 处理记录
		detailView.findViewById(R.id.tourongzi_jilu_textview).setVisibility(View.VISIBLE);
		LinearLayout jiluLayout = (LinearLayout) detailView.findViewById(R.id.tourongzi_jilu);
		jiluLayout.setVisibility(View.VISIBLE);
		for (BorrowLogData log : detail.borrowLogs) {
			// Inflating against jiluLayout without attaching gives each row LinearLayout params;
			// it is then added explicitly in log order.
			View logView = LayoutInflater.from(getActivity()).inflate(
					R.layout.listview_tourongzi_jilu, jiluLayout, false);
			((TextView) logView.findViewById(R.id.jilu_name)).setText(log.approvalUnit);
			setState((TextView) logView.findViewById(R.id.jilu_state), log.approvalStatus);
			((TextView) logView.findViewById(R.id.jilu_content)).setText(log.remarks);
			((TextView) logView.findViewById(R.id.jilu_date)).setText(log.approvalTime);
			jiluLayout.addView(logView);
		}

		// 受理人处理待审核的申请
		if (type == TOURONGZI.RONGZICHULI && "0".equals(detail.approvalStatus)) {
			TextView dealView = (TextView) detailView.findViewById(R.id.tourongzibiao_deal);
			dealView.setVisibility(View.VISIBLE);
			dealView.setText(getString(R.string.accept) + " / " + getString(R.string.refuse));
			dealView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first listener passed to setOnClickListener accepts and the second
					// refuses; each closes the chooser first.
					final MPhotoDialog choice = new MPhotoDialog(getActivity(), 0,
							getString(R.string.accept), null, getString(R.string.refuse));
					choice.show();
					choice.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							choice.dismiss();
							// Accepting sends empty remarks and has no refuse dialog to close.
							deal(borrow, PASS, "", dialog, null);
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							choice.dismiss();
							refuse(borrow, dialog);
						}
					});
				}
			});
		}
		dialog.show();
	}

	/**
	 * Each id must exist in the form layout and be a TextView, otherwise this throws.
	 */
	private void showText(View parent, int id, String text) {
		View view = parent.findViewById(id);
		if (view instanceof MEditText) {
			((MEditText) view).setText(text);
			((MEditText) view).setDiabled();
		} else {
			// the date and type pickers have no listener here; the plain EditText is locked
			((TextView) view).setText(text);
			if (view instanceof EditText) {
				view.setEnabled(false);
			}
		}
	}

	private void showCheck(View parent, int id, String flag) {
		// The view with this id must be an MCheckBox; it is checked only when the flag equals
		// Constant.Boolean_True.
		MCheckBox checkBox = (MCheckBox) parent.findViewById(id);
		checkBox.setChecked(Constant.Boolean_True.equals(flag));
		checkBox.setDiabled();
	}

	/**
	 * 拒绝申请，填写理由
	 */
	private void refuse(final BorrowData borrow, final Dialog detailDialog) {
		final Dialog dialog = new Dialog(getActivity(), R.style.MDialog);
		dialog.setContentView(R.layout.dialog_tourongzi_refuse);
		final EditText contentView = (EditText) dialog.findViewById(R.id.refuse_content);
		dialog.findViewById(R.id.refuse_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reason is trimmed, and an empty reason is still sent. The refuse dialog
				// stays open until the request succeeds.
				deal(borrow, NOT_PASS, contentView.getText().toString().trim(),
						detailDialog, dialog);
			}
		});
		dialog.show();
	}

	/**
	 * 受理(1)或拒绝(2)一条申请; on success the row shows its new state.
	 */
	private void deal(final BorrowData borrow, final String approvalStatus,
			String remarks, final Dialog detailDialog, final Dialog refuseDialog) {
		Map<String, String> params = getEmptyMapParameters();
		params.put("id", String.valueOf(borrow.id));
		params.put("uid", String.valueOf(UserData.getInstance().id));
		params.put("approvalStatus", approvalStatus);
		params.put("remarks", remarks);
		String url = Constant.getAddress(getActivity(),
				R.string.server_borrow_accept);
		getNetWork().postJson(getActivity(), tag, url, params,
				new PostSuccessParese(), new NetWorkInterface() {

					@Override
					public void success(Object obj) throws Exception {
						// borrow is the same object held in pageData.datas, so setting its state
						// and notifying redraws the row without a reload.
						borrow.approvalStatus = approvalStatus;
						adapter.notifyDataSetChanged();
						// refuseDialog is null on the accept path.
						if (refuseDialog != null) {
							refuseDialog.dismiss();
						}
						detailDialog.dismiss();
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
				}, getString(R.string.deal_ing), getString(R.string.deal_success),
				getString(R.string.deal_error), getString(R.string.network_not_connect));
	}

	/**
	 * Holds a row's views in its tag so that rebinding a reused row skips findViewById.
	 */
	static class ViewHolder {
		public TextView flagView;
		public TextView lxrView;
		public TextView dateView;
		public TextView moneysView;
		public TextView dealFlagView;
		public TextView phoneView;
		public TextView addressView;
	}

	public class MAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pageData.datas.size();
		}

		@Override
		public Object getItem(int position) {
			return pageData.datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.listview_borrows, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.flagView = (TextView) convertView.findViewById(R.id.borrow_flag);
				viewHolder.lxrView = (TextView) convertView.findViewById(R.id.borrow_lxr);
				viewHolder.dateView = (TextView) convertView.findViewById(R.id.borrow_date);
				viewHolder.moneysView = (TextView) convertView.findViewById(R.id.borrow_moneys);
				viewHolder.dealFlagView = (TextView) convertView.findViewById(R.id.borrow_deal_flag);
				viewHolder.phoneView = (TextView) convertView.findViewById(R.id.borrow_phone);
				viewHolder.addressView = (TextView) convertView.findViewById(R.id.borrow_address);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final BorrowData data = (BorrowData) pageData.datas.get(position);
			// 300300 个人, 300301 单位
			viewHolder.flagView.setText("300300".equals(data.typeOfLoan) ? "个人" : "单位");
			// String concatenation shows a null lxr or unit as "null".
			viewHolder.lxrView.setText(data.lxr + "  " + data.unit);
			viewHolder.dateView.setText(data.applyTime);
			viewHolder.moneysView.setText(getString(R.string.shengqing_geren_jiekuanedu)
					+ " " + data.xyjked);
			setState(viewHolder.dealFlagView, data.approvalStatus);
			viewHolder.phoneView.setText(data.phone);
			viewHolder.addressView.setText(data.address);

			// The listener is replaced on every bind, so a reused row opens the application it
			// currently shows.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getDetail(data);
				}
			});
			return convertView;
		}
	}
}
