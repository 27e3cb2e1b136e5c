/*
 * A four-step form records a letter on the server and then hands its text to the phone's SMS app.
 * Step 1 picks the letter type. Step 2 collects the recipient's area, name, company, address and
 * phone. Step 3 takes the content and a date, and step 4 confirms. Each initViewN sets step and
 * inflates its layout into the single container; the MStepButton callbacks next, previous and
 * given move between pages. A StepData object keeps values across pages: leaving a page copies its
 * views into fields, and entering one copies them back, so going back keeps what was typed.
 */
package net.velsalin.bm.index0.serve;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.common.AreaActivity;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.component.MStepButton;
import net.velsalin.bm.component.MStepButtonInterface;
import net.velsalin.bm.component.MSureDialog;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.PostSuccessParese;

public class XinyonghanActivity extends BaseActivity implements
		MStepButtonInterface {
	private TextView stepView;
	private LinearLayout container;
	private MStepButton stepButton;

	private LinkedList<View> views = new LinkedList<>();

	/**
	 * Current page, 1 to 4. next and previous branch on it, and each initViewN sets it on entry.
	 */
	private int step = 1;

	/**
	 * Step captions keyed 0 to 3, so page n shows stepMap.get(n - 1).
	 */
	private HashMap<Integer, String> stepMap = new HashMap<>();

	/**
	 * Null until a type is picked on page 1. Pages 2 to 4 read it.
	 */
	private StepData data;

	@Override
	public void initTAG() {
		tag = "XINYONGHAN";
		stepMap.put(0, getString(R.string.xinyonghan_step_1));
		stepMap.put(1, getString(R.string.xinyonghan_step_2));
		stepMap.put(2, getString(R.string.xinyonghan_step_3));
		stepMap.put(3, getString(R.string.xinyonghan_step_4));
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_xinyonghancuikuan));
		setLeft(R.drawable.ic_arrow_back_white_48dp, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backActivity();
			}
		});
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_xinyonghan);
		stepView = (TextView) findViewById(R.id.xinyonghan_step);
		container = (LinearLayout) findViewById(R.id.xinyonghan_container);
		stepButton = (MStepButton) findViewById(R.id.xinyonghan_mstepbutton);
		stepButton.setInterface(this);
		stepButton.setVisibility(View.GONE);
		initView1();
	}

	private class View1 {
		public ImageView image1;
		public ImageView image2;
	}

	private void initView1() {
		step = 1;
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_xinyonghan_1, null);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new StepData on every pick means that returning to page 1 and picking again
				// discards everything entered earlier.
				data = new StepData();
				switch (v.getId()) {
				case R.id.xinyonghan_imageview1:
					data.type = StepData.TYPE_ZHUIWU;
					break;
				case R.id.xinyonghan_imageview2:
					data.type = StepData.TYPE_XINYONG;
					break;
				}
				// The step button is hidden on page 1, so tapping one of the two images is the
				// only way forward from here.
				stepButton.setVisibility(View.VISIBLE);
				initView2();
			}
		};
		view.findViewById(R.id.xinyonghan_imageview1).setOnClickListener(
				listener);
		view.findViewById(R.id.xinyonghan_imageview2).setOnClickListener(
				listener);
		stepView.setText(stepMap.get(0));
		container.removeAllViews();
		container.addView(view);

	}

	private class StepData {
		public static final int TYPE_ZHUIWU = 0;
		public static final int TYPE_XINYONG = 1;

		public int type = -1;
		public String area = "";
		public String name = "";
		public String uint = "";
		public String address = "";
		public String phoneNumber = "";
		private String content = "";
		private String date = "";
		/**
		 * Holders are reassigned on every page entry because each entry inflates fresh views. Only
		 * the plain fields survive between pages.
		 */
		public View2 view2 = new View2();
		public View3 view3 = new View3();

		public class View2 {
			public TextView areaView;
			public MEditText nameView;
			public MEditText uintView;
			public MEditText addressView;
			public MEditText phoneNumberView;
		}

		/**
		 * Copies stored values into page 2's views. It must run after initView2 has assigned
		 * view2's fields.
		 */
		public void setTextView2() {
			view2.areaView.setText(area);
			view2.nameView.setText(name);
			view2.uintView.setText(uint);
			view2.addressView.setText(address);
			view2.phoneNumberView.setText(phoneNumber);
		}

		/**
		 * Reads page 2 back into the fields. Both next and previous call it before leaving page 2,
		 * so typed text outlives the discarded views.
		 */
		public void getTextView2() {
			area = view2.areaView.getText().toString();
			name = view2.nameView.getText();
			uint = view2.uintView.getText();
			address = view2.addressView.getText();
			phoneNumber = view2.phoneNumberView.getText();
		}

		public class View3 {
			public EditText contentEdit;
			public TextView dateText;
		}

		public void setTextView3() {
			view3.contentEdit.setText(content);
			view3.dateText.setText(date);
		}

		public void getTextView3() {
			content = view3.contentEdit.getText().toString();
			date = view3.dateText.getText().toString();
		}
	}

	protected void initView2() {
		step = 2;
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_xinyonghan_2, null);
		data.view2.areaView = (TextView) view
				.findViewById(R.id.xinyonghan_textview_area);
		data.view2.nameView = (MEditText) view
				.findViewById(R.id.xinyonghan_medittext_name);
		data.view2.uintView = (MEditText) view
				.findViewById(R.id.xinyonghan_medittext_uint);
		data.view2.addressView = (MEditText) view
				.findViewById(R.id.xinyonghan_medittext_address);
		data.view2.phoneNumberView = (MEditText) view
				.findViewById(R.id.xinyonghan_medittext_phonenumber);
		data.view2.areaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 routes the result to the area case in onActivityResult.
				startActivityForResult(new Intent(XinyonghanActivity.this,
						AreaActivity.class), 1);
			}
		});
		data.setTextView2();
		stepView.setText(stepMap.get(1));
		// Page 2 turns on the previous and given buttons. previous turns them off again when
		// returning to page 1.
		stepButton.setPreviousAble();
		stepButton.setGivenAble();
		container.removeAllViews();
		container.addView(view);
	}

	@SuppressLint("SimpleDateFormat")
	protected void initView3() {
		step = 3;
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_xinyonghan_3, null);
		data.view3.contentEdit = (EditText) view
				.findViewById(R.id.xinyonghan3_edittext_content);
		data.view3.dateText = (TextView) view
				.findViewById(R.id.xinyonghan3_textview_date);
		((TextView) view.findViewById(R.id.xinyonghan3_textview_name))
				.setText(data.name);
		view.findViewById(R.id.xinyonghan3_linerlayout_date)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Today's date split into year, month and day seeds the picker. The month
						// part is lowered by one because DatePickerDialog takes a zero-based
						// month, so "03" becomes 2.
						String[] times = new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date()).split("-");
						DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker picker, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, so a value of 0 is written as 1月. The
								// formatted text is both stored and shown, and checkView3 only
								// checks that it is non-empty.
								data.date = String.valueOf(year) + "年"
										+ String.valueOf(monthOfYear + 1) + "月"
										+ String.valueOf(dayOfMonth) + "日";
								data.view3.dateText.setText(data.date);
							}
						};
						new DatePickerDialog(XinyonghanActivity.this,
								listener, Integer.parseInt(times[0]),
								Integer.parseInt(times[1]) - 1, Integer
										.parseInt(times[2])).show();
					}
				});
		// Restores content and date when arriving from page 2 or returning from page 4.
		data.setTextView3();
		stepView.setText(stepMap.get(2));
		container.removeAllViews();
		container.addView(view);

	}

	private void initView4() {
		step = 4;
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_xinyonghan_4, null);
		stepView.setText(stepMap.get(3));
		container.removeAllViews();
		container.addView(view);

	}

	@Override
	public void initListener() {

	}

	@Override
	public void afterView() {

	}

	@Override
	public void initResume() {

	}

	@Override
	public void initPause() {

	}

	/**
	 * Restarts at page 1, hiding the step button and resetting its label. The old StepData stays
	 * until a type is picked again, which replaces it.
	 */
	@Override
	public void given() {
		Constant.hideSoftKey(this, stepView);
		step = 1;
		stepButton.setVisibility(View.GONE);
		stepButton.setNextText(getString(R.string.next));
		initView1();
	}

	@Override
	public void previous() {
		Constant.hideSoftKey(this, stepView);
		// Page 2 saves its fields before going back. Page 4 has no inputs, so only the button
		// label changes from send back to next.
		if (step == 2) {
			stepButton.setGivenDiable();
			stepButton.setPreviousDiable();
			data.getTextView2();
			initView1();
		} else if (step == 3) {
			data.getTextView3();
			initView2();
		} else if (step == 4) {
			stepButton.setNextText(getString(R.string.next));
			initView3();
		}
	}

	@Override
	public void next() {
		Constant.hideSoftKey(this, stepView);
		if (step == 1) {
			initView2();
		} else if (step == 2) {
			data.getTextView2();
			// Page 2 is left only when checkView2 passes. Otherwise its toast is shown and the
			// page stays.
			if (checkView2())
				initView3();
		} else if (step == 3) {
			data.getTextView3();
			if (checkView3()) {
				// On the confirm page, the next button's label changes to the send text.
				stepButton.setNextText(getString(R.string.send));
				initView4();
			}
		} else if (step == 4) {
			// Recipient values come from data, sender values from the UserData singleton, and
			// TYPE_XINYONG selects one letter code while any other type selects the other.
			Map<String, String> params = getEmptyMapParameters();
			params.put("credit.area", data.area);
			// server letter type codes
			params.put("credit.ltype",
					data.type == StepData.TYPE_XINYONG ? YujingchaxunDetailActivity.XINYONGCUICUHAN
							: YujingchaxunDetailActivity.ZHAIWUCUICUHAN);
			params.put("credit.appUid", String.valueOf(UserData.getInstance().id));
			params.put("credit.fromOrg", UserData.getInstance().unit);
			params.put("credit.fromUser", UserData.getInstance().fullName);
			params.put("credit.fromPhone", UserData.getInstance().phone);
			params.put("credit.fromAddress", UserData.getInstance().address);
			params.put("credit.toUser", String.valueOf(data.name));
			params.put("credit.toCompany", data.uint);
			params.put("credit.toAddress", data.address);
			params.put("credit.toMobile", data.phoneNumber);
			params.put("credit.content", data.content);
			params.put("expiredDate", data.date);
			String requstURL = Constant.getAddress(this,
					R.string.server_creditSave);
			// Only success reacts. The other callbacks are empty, so in those cases the activity
			// stays on page 4.
			getNetWork().postJson(this, tag, requstURL, params,
					new PostSuccessParese(), new NetWorkInterface() {
						@Override
						public void netWorkDisable() {

						}

						@Override
						public void error(Object data) throws Exception {

						}

						@Override
						public void connectError() {

						}

						@Override
						public void success(Object data) throws Exception {
							// The outer class's data is named explicitly because the callback
							// parameter is also called data. The SMS is addressed to the recipient
							// phone and carries the content, the date wrapped in two string
							// resources, and a signature line. finish then closes the form.
							Uri smsToUri = Uri.parse("smsto:"
									+ XinyonghanActivity.this.data.phoneNumber);
							Intent sendIntent = new Intent(
									Intent.ACTION_SENDTO, smsToUri);
							sendIntent
									.putExtra(
											"sms_body",
											XinyonghanActivity.this.data.content
													+ "\n"
													+ getString(R.string.xinyonghan_step_3_date)
													+ XinyonghanActivity.this.data.date
													+ getString(R.string.xinyonghan_step_3_text_end)
													+ "\n" + "365商务管家APP手机应用"
													+ " " + "www.bizapp.example");
							startActivity(sendIntent);
							finish();
						}
					});
		}
	}

	/**
	 * Name, phone and area are required, while company and address may be empty.
	 */
	public boolean checkView2() {
		boolean result = true;
		if (data.name == null || data.name.equals("") || data.phoneNumber == null
				|| data.phoneNumber.equals("") || data.area == null
				|| data.area.equals("")) {
			Toast.makeText(this, getString(R.string.xinyonghan_step_2_alert),
					Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	public boolean checkView3() {
		boolean result = true;
		if (data.content == null || data.content.equals("")
				|| data.date == null || data.date.equals("")) {
			Toast.makeText(this, getString(R.string.xinyonghan_step_3_alert),
					Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// this.data is needed because the parameter data is the returned Intent. The area
				// view is updated directly because page 2 is the page that started the request.
				this.data.area = data.getExtras().getString("area");
				this.data.view2.areaView.setText(this.data.area);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		backActivity();
	}

	/**
	 * Both the title back arrow and system Back lead here. The activity closes only when the
	 * dialog's first listener fires; no listener is passed for the second button.
	 */
	private void backActivity() {
		final MSureDialog dialog = new MSureDialog(this, R.style.MDialog);
		dialog.show();
		dialog.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XinyonghanActivity.this.finish();
				dialog.dismiss();
			}
		}, null);
	}
}
