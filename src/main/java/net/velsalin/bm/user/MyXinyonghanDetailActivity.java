/*
 * Shows one credit letter fetched by its id and lets the user mark it as performed with a switch,
 * then hands the outcome back to the caller. initTAG reads the id and list index from the intent.
 * refreshFirstView builds the detail layout. refreshData fills that layout from the
 * YujingchaxunData parsed from getData's request and wires the switch to perform. back returns
 * stateChange, index and the switch's state text with RESULT_OK.
 */
package net.velsalin.bm.user;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.GetBaseActivity;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.YujingchaxunData;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.PostSuccessParese;
import net.velsalin.bm.parse.YujingchaxunDetailParse;

public class MyXinyonghanDetailActivity extends GetBaseActivity {
	private TextView nameView, timeView, companyView, areaView, addressView, phoneView, contentView;
	private Switch switchView;
	private int id, index;
	private YujingchaxunData data;
	/**
	 * Set once any confirm request succeeds, and reported to the caller as stateChange.
	 */
	private boolean stateChange = false;
	/**
	 * Last switch state that was loaded or accepted by the server. Failed requests restore the
	 * switch to this value.
	 */
	private boolean isChecked = false;

	/**
	 * ltype codes that choose the screen title in refreshData. Any other value gives the generic
	 * search-result title.
	 */
	public static final String ZHAIWUCUICUHAN = "101100";
	public static final String XINYONGCUICUHAN = "101101";

	@Override
	public void initTAG() {
		tag = "MYXINGYONGHAN";
		id = getIntent().getIntExtra("id", -1);
		index = getIntent().getIntExtra("index", -1);
		// Both extras default to -1, so a caller that omits either gets an error toast and the
		// screen is finished.
		if (id == -1 || index == -1) {
			MNToast.showToast(this, R.string.application_error);
			finish();
		}
	}

	@Override
	public void initTitle() {
		String title = getString(R.string.my_xinyonghan);
		setTitle(title);
		setLeft(R.drawable.ic_arrow_back_white_48dp, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		setRightDiable();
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

	@Override
	public void getData() {
		Map<String, String> params = getEmptyMapParameters();
		params.put("creditId_", String.valueOf(id));
		String requestURL = Constant.getAddress(this, R.string.server_cmc_creditDetail);
		// The detail is requested only when the inherited isOnce flag is set.
		if (isOnce)
			getNetWork().getFirstJson(this, tag, requestURL, params, new YujingchaxunDetailParse(), this);
	}

	@Override
	public void refreshData(Object obj) {
		YujingchaxunData data = (YujingchaxunData) obj;
		if (data.ltype.equals(ZHAIWUCUICUHAN))
			setTitle(getString(R.string.yujingchaxun_type_zhaiwucuicuhan));
		else if (data.ltype.equals(XINYONGCUICUHAN))
			setTitle(getString(R.string.yujingchaxun_type_xinyongchuicuhan));
		else
			setTitle(getString(R.string.title_search_result));

		nameView.setText(data.toUser);
		companyView.setText(data.toCompany);
		areaView.setText(data.area);
		addressView.setText(data.toAddress);
		phoneView.setText(data.toMobile);
		// The content row is hidden when content is null or empty.
		if (data.content != null && !data.content.equals("")) {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(data.content);
		} else {
			contentView.setVisibility(View.GONE);
		}
		timeView.setText(data.confirmDate);
		// Any isConfirm value other than Constant.Boolean_False counts as performed and sets the
		// baseline to true.
		if (data.isConfirm.equals(Constant.Boolean_False)) {
			switchView.setChecked(false);
			isChecked = false;
		} else {
			switchView.setChecked(true);
			isChecked = true;
		}
		// The listener is attached only after data has loaded, so the switch cannot post before
		// the baseline state is known.
		switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				perform();
			}
		});
	}

	@Override
	public void refreshFirstView() {
		setContentView(R.layout.activity_yujingchaxun_search_detail);
		nameView = (TextView) findViewById(R.id.yujingchaxun_detail_name);
		timeView = (TextView) findViewById(R.id.yujingchaxun_detail_time);
		companyView = (TextView) findViewById(R.id.yujingchaxun_detail_company);
		areaView = (TextView) findViewById(R.id.yujingchaxun_detail_area);
		addressView = (TextView) findViewById(R.id.yujingchaxun_detail_address);
		phoneView = (TextView) findViewById(R.id.yujingchaxun_detail_phonenumber);
		contentView = (TextView) findViewById(R.id.yujingchaxun_detail_content);
		// Hides the provider block and shows the block that holds the perform switch.
		findViewById(R.id.yujingchaxun_detail_layout_provider).setVisibility(View.GONE);
		findViewById(R.id.yujingchaxun_detail_layout_isPerform).setVisibility(View.VISIBLE);
		switchView = (Switch) findViewById(R.id.yujingchaxun_isperform);
	}

	@Override
	public void refreshFirstListener() {

	}

	protected void perform() {
		Map<String, String> params = getEmptyMapParameters();
		params.put("creditId_", String.valueOf(id));
		// Sends the state the switch now shows: "1" when on, "0" when off. isChecked takes that state
		// only on success, and every failure resets the switch to isChecked, undoing the user's toggle.
		final boolean checked = switchView.isChecked();
		params.put("op", checked ? "1" : "0");
		String requstUrl = Constant.getAddress(this, R.string.server_cmc_cmc_creditConfirm);
		MNetWork.getInstance().postJson(this, tag, requstUrl, params, new PostSuccessParese(), new NetWorkInterface() {

			@Override
			public void success(Object obj) throws Exception {
				stateChange = true;
				isChecked = checked;
			}

			@Override
			public void netWorkDisable() {
				switchView.setChecked(isChecked);
			}

			@Override
			public void error(Object obj) throws Exception {
				switchView.setChecked(isChecked);
			}

			@Override
			public void connectError() {
				switchView.setChecked(isChecked);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// back sets the result and finishes the activity before super handles the back press.
		back();
		super.onBackPressed();
	}

	private void back() {
		try {
			Intent intent = new Intent();
			intent.putExtra("stateChange", stateChange);
			intent.putExtra("index", index);
			// The state text follows the switch as it shows now, which after a failed request is
			// the restored value.
			intent.putExtra("state", switchView.isChecked() ? getString(R.string.yilvxing) : getString(R.string.weilvxing));
			setResult(RESULT_OK, intent);
		} catch (Exception e) {
		}
		finish();
	}
}
