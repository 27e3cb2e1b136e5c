/*
 * Collects a loan application form in one of two variants, chosen by the "category" intent extra
 * (GEREN or DANWEI), and posts it as a JSON request to the borrow endpoint. initTAG reads the
 * category, and initTitle, initView and post all depend on it to pick the title, the name caption,
 * the visible sections and the request fields. afterView wires the date pickers, the pledge
 * checkbox and the enterprise-type chooser. On submit, the inner Data object copies every field
 * from the views and validates them, then post maps them to request keys, and a successful
 * response closes the screen. Leaving by the back key or the title arrow goes through a
 * confirmation dialog.
 */
package net.velsalin.bm.Index2;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MCheckBox;
import net.velsalin.bm.component.MCheckBox.CheckInterface;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.component.MSureDialog;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.index0.serve.MPhotoDialog;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.PostSuccessParese;

public class TourongzibiaoActivity extends BaseActivity {

	/**
	 * Values expected in the "category" intent extra; the title, layout and loan-type code test
	 * against GEREN, so any other accepted value follows the DANWEI path.
	 */
	public static final int GEREN = 0;
	public static final int DANWEI = 1;
	/**
	 * The three enterprise-type labels offered in the chooser dialog; post compares the chosen
	 * text against them to pick the enterprise-type code.
	 */
	private static final String MAOYI = "贸易";
	private static final String SHIYE = "实业";
	private static final String SHANGYE = "商业";

	private static final String TAG = "TourongzibiaoActivity";

	private MEditText nameView;
	private MEditText addressView;
	private TextView timeView;
	private MEditText zijinView;
	private MEditText nianchanzhiView;
	private MEditText yuangongrenshuView;
	private MEditText jingyingleixingView;
	private TextView qiyeleixingView;
	private MEditText zongzichanView;
	private EditText jiedaiguanxiView;
	private MEditText zongeView;
	private MEditText jiekuaneduView;
	private TextView jiekuanshijianView;
	private MEditText jiekuanyongtuView;
	private MCheckBox diyawuView;
	private MEditText diyawujiazhiView;
	private MCheckBox danbaorenView;
	private MCheckBox diyawudanbaoView;
	private MEditText lirenView;

	/**
	 * Set in initTAG from the intent; -1 means the extra was absent, and the screen then finishes.
	 */
	private int category;

	/**
	 * Container shown only while the pledge checkbox is checked.
	 */
	private View diyawuLayout;

	/**
	 * Reads and validates the form, showing a toast and sending nothing if a required field is
	 * empty. Otherwise it builds the parameter map from the account in UserData and the Data
	 * snapshot, adds the DANWEI-side fields and codes when category is not GEREN, and posts it
	 * with this screen's tag.
	 */
	protected void post() {
		// getData must run before checkData, which only inspects the copied strings, not the
		// views.
		data.getData();
		if (!data.checkData()) {
			MNToast.showToast(TourongzibiaoActivity.this,
					R.string.tourongzi_info);
		} else {
			Map<String, String> parameters = getEmptyMapParameters();
			parameters.put("borrow.appUid",
					String.valueOf(UserData.getInstance().id));
			parameters.put("borrow.unit", UserData.getInstance().unit);
			parameters.put("borrow.phone", UserData.getInstance().name);

			parameters.put("borrow.lxr", data.name);
			parameters.put("borrow.address", data.address);
			parameters.put("borrow.zjz", data.zongjiazhi);
			parameters.put("borrow.jdyh", data.jiedaiguanxi);
			parameters.put("borrow.dwjkze", data.zonge);
			parameters.put("borrow.xyjked", data.jiekuanedu);
			Log.e("jkTime", data.jiekuanshijian);
			parameters.put("borrow.jkTime", data.jiekuanshijian);
			parameters.put("borrow.jkyt", data.jiekuanyongtu);
			// "3200" when the option is checked, "3201" otherwise
			parameters.put("borrow.yfdyw", data.diyawu ? Constant.Boolean_True : Constant.Boolean_False);
			parameters.put("borrow.dywjz", data.diyawujiazhi);
			parameters.put("borrow.kftgdbr", data.danbaoren ? Constant.Boolean_True : Constant.Boolean_False);
			parameters.put("borrow.sfdywdb", data.diyawudanbao ? Constant.Boolean_True
					: Constant.Boolean_False);
			parameters.put("borrow.clr", data.lirun);

			// For GEREN only the loan-type code is added here; otherwise the registration, output,
			// staff, business-type and enterprise-type fields are sent as well.
			if (category == GEREN) {
				parameters.put("borrow.typeOfLoan", "300300");
			} else {
				parameters.put("borrow.typeOfLoan", "300301");
				parameters.put("borrow.zcTime", data.zhuceshijian);
				parameters.put("borrow.zcMoney", data.zhucezijin);
				parameters.put("borrow.ncz", data.nianchanzhi);
				parameters.put("borrow.ygrs", data.yuangongrenshu);
				parameters.put("borrow.jylx", data.jingyingleixing);
				// Text matching none of the three labels sends an empty enterprise-type code
				// rather than failing.
				String enterpriseType = "";
				if (data.qiyeleixing.equals(MAOYI)) {
					enterpriseType = "300400";
				} else if (data.qiyeleixing.equals(SHIYE)) {
					enterpriseType = "300401";
				} else if (data.qiyeleixing.equals(SHANGYE)) {
					enterpriseType = "300402";
				}
				parameters.put("borrow.typeOfEnterprise", enterpriseType);
			}

			String url = Constant.getAddress(this, R.string.server_borrow);
			getNetWork().postJson(this, tag, url, parameters,
					new PostSuccessParese(), new NetWorkInterface() {

						// Only a successful response does anything, by closing the form; the
						// network-off, error and connection-failure callbacks leave it open with
						// no feedback from this class.
						@Override
						public void success(Object response) throws Exception {
							finish();
						}

						@Override
						public void netWorkDisable() {
						}

						@Override
						public void error(Object responseInfo) throws Exception {
						}

						@Override
						public void connectError() {
						}
					});
		}
	}

	@Override
	public void initTAG() {
		// -1 is the default when the extra is missing; because the title, layout and request all
		// read category, the screen is closed with an error toast instead of guessing a variant.
		category = getIntent().getIntExtra("category", -1);
		if (category == -1) {
			MNToast.showToast(TourongzibiaoActivity.this,
					R.string.application_error);
			finish();
		} else {
			tag = TAG;
		}
	}

	@Override
	public void initTitle() {
		// The title follows category; the right-hand action submits through post and the left
		// arrow goes through the back confirmation.
		setTitle(getString(category == GEREN ? R.string.title_tourenzi_geren
				: R.string.title_tourenzi_danwei));
		setLeft(R.drawable.ic_arrow_back_white_48dp, new OnClickListener() {
			@Override
			public void onClick(View v) {
				backActivity();
			}
		});
		setRight(getString(R.string.shengqing), new OnClickListener() {
			@Override
			public void onClick(View v) {
				post();
			}
		});
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_tourongzi_biao);
		nameView = (MEditText) findViewById(R.id.name);
		addressView = (MEditText) findViewById(R.id.address);
		timeView = (TextView) findViewById(R.id.zhuceshijian);
		zijinView = (MEditText) findViewById(R.id.zhucezijin);
		nianchanzhiView = (MEditText) findViewById(R.id.nianchanzhi);
		yuangongrenshuView = (MEditText) findViewById(R.id.yuangongrenshu);
		jingyingleixingView = (MEditText) findViewById(R.id.jingyingleixing);
		qiyeleixingView = (TextView) findViewById(R.id.qiyeleixing);
		zongzichanView = (MEditText) findViewById(R.id.zongjiazhi);
		jiedaiguanxiView = (EditText) findViewById(R.id.yinghangjiedai);
		zongeView = (MEditText) findViewById(R.id.jiekuanzonge);
		jiekuaneduView = (MEditText) findViewById(R.id.jiekuanedu);
		jiekuanshijianView = (TextView) findViewById(R.id.jiekuanshijian);
		jiekuanyongtuView = (MEditText) findViewById(R.id.jiekuanyongtu);
		diyawuView = (MCheckBox) findViewById(R.id.diyawu);
		diyawujiazhiView = (MEditText) findViewById(R.id.diyawujiazhi);
		danbaorenView = (MCheckBox) findViewById(R.id.danbaoren);
		diyawudanbaoView = (MCheckBox) findViewById(R.id.diyawudanbao);
		lirenView = (MEditText) findViewById(R.id.liren);
		diyawuLayout = findViewById(R.id.layout_diyawu);

		// Only the name field's caption changes.
		TextView nameLabel = ((TextView) findViewById(R.id.tourongzi_name));
		// The caption uses a string resource for GEREN and a literal for every other category.
		nameLabel.setText(category == GEREN ? getString(R.string.name) : "名称");

		// The DANWEI-side fields sit inside layout_danwei, which is hidden entirely for GEREN.
		if (category == GEREN) {
			findViewById(R.id.layout_danwei).setVisibility(View.GONE);
		}
	}

	private Data data;

	@Override
	public void afterView() {
		// One Data instance is reused for every submit; getData overwrites all its fields each
		// time.
		data = new Data();
		// Shared by both date fields: each click opens a picker preset to today and writes the
		// chosen date back into whichever view was clicked.
		OnClickListener onTimeClickListener = new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Today's date is formatted and split to get the year, month and day as separate
				// ints for the picker's starting position.
				String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				String[] times = now.split("-");
				OnDateSetListener dateListener = new OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's month is zero-based, so one is added for display; a picker
						// month index of 0 is shown as 1.
						String result = new StringBuilder()
								.append(String.valueOf(year)).append("年")
								.append(String.valueOf(monthOfYear + 1))
								.append("月").append(String.valueOf(dayOfMonth))
								.append("日").toString();
						((TextView) v).setText(result);
					}
				};
				// The formatted month is one-based while DatePickerDialog expects zero-based,
				// hence the minus one.
				DatePickerDialog picker = new DatePickerDialog(TourongzibiaoActivity.this,
						dateListener, Integer.parseInt(times[0]),
						Integer.parseInt(times[1]) - 1,
						Integer.parseInt(times[2]));
				picker.show();
			}
		};
		timeView.setOnClickListener(onTimeClickListener);
		jiekuanshijianView.setOnClickListener(onTimeClickListener);

		// Toggles the pledge-value section with the checkbox; checkData requires the pledge value
		// only while the box is checked, so what is shown and what is validated stay in step.
		diyawuView.setCheckInterface(new CheckInterface() {

			@Override
			public void checkListener() {
				diyawuLayout
						.setVisibility(diyawuView.getChecked() ? View.VISIBLE
								: View.GONE);
			}
		});

		// Each tap creates a new three-option dialog; one listener serves all three buttons by
		// reading the tapped view's text, which setQiyeleixing copies into the field after
		// dismissing the dialog.
		qiyeleixingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final MPhotoDialog dialog = new MPhotoDialog(
						TourongzibiaoActivity.this, 0, MAOYI,
						SHIYE, SHANGYE);
				dialog.show();
				OnClickListener onTypeClickListener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						setQiyeleixing(dialog, ((TextView) view).getText()
								.toString());
					}
				};
				dialog.setOnClickListener(onTypeClickListener,
						onTypeClickListener, onTypeClickListener);
			}
		});
	}

	private void setQiyeleixing(Dialog dialog, String qiyeleixing) {
		dialog.dismiss();
		qiyeleixingView.setText(qiyeleixing);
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
	 * Snapshot of the form as trimmed strings and checkbox flags, filled by getData and read by
	 * checkData and post.
	 */
	private class Data {
		public String name;
		public String address;
		public String zhuceshijian;
		public String zhucezijin;
		public String nianchanzhi;
		public String yuangongrenshu;
		public String jingyingleixing;
		public String qiyeleixing;
		public String zongjiazhi;
		public String jiedaiguanxi;
		public String zonge;
		public String jiekuanedu;
		public String jiekuanshijian;
		public String jiekuanyongtu;
		public boolean diyawu;
		public String diyawujiazhi;
		public boolean danbaoren;
		public boolean diyawudanbao;
		public String lirun;

		/**
		 * Every field is overwritten on each call, including views inside the section that is
		 * hidden for GEREN, since those views still exist in the layout.
		 */
		public void getData() {
			name = nameView.getText().trim();
			address = addressView.getText().trim();
			zhuceshijian = timeView.getText().toString().trim();
			zhucezijin = zijinView.getText().trim();
			nianchanzhi = nianchanzhiView.getText().trim();
			yuangongrenshu = yuangongrenshuView.getText().trim();
			jingyingleixing = jingyingleixingView.getText().trim();
			qiyeleixing = qiyeleixingView.getText().toString().trim();
			zongjiazhi = zongzichanView.getText().trim();
			jiedaiguanxi = jiedaiguanxiView.getText().toString().trim();
			zonge = zongeView.getText().trim();
			jiekuanedu = jiekuaneduView.getText().trim();
			jiekuanshijian = jiekuanshijianView.getText().toString().trim();
			jiekuanyongtu = jiekuanyongtuView.getText().toString().trim();
			diyawu = diyawuView.getChecked();
			diyawujiazhi = diyawujiazhiView.getText().trim();
			danbaoren = danbaorenView.getChecked();
			diyawudanbao = diyawudanbaoView.getChecked();
			lirun = lirenView.getText().trim();
		}

		/**
		 * True only when each listed field is non-empty after trimming; the pledge value counts
		 * only when the pledge box is checked, and the registration time and capital only when
		 * category is DANWEI.
		 */
		public boolean checkData() {
			return name != null && !name.equals("") && address != null
					&& !address.equals("") && zongjiazhi != null
					&& !zongjiazhi.equals("") && jiedaiguanxi != null
					&& !jiedaiguanxi.equals("") && zonge != null
					&& !zonge.equals("") && jiekuanedu != null
					&& !jiekuanedu.equals("") && jiekuanshijian != null
					&& !jiekuanshijian.equals("") && jiekuanyongtu != null
					&& !jiekuanyongtu.equals("")
					&& (!diyawu || diyawujiazhi != null
							&& !diyawujiazhi.equals(""))
					&& lirun != null && !lirun.equals("")
					&& (category != DANWEI || (zhuceshijian != null
							&& !zhuceshijian.equals("")
							&& zhucezijin != null && !zhucezijin.equals(""))
							&& nianchanzhi != null && !nianchanzhi.equals("")
							&& yuangongrenshu != null
							&& !yuangongrenshu.equals("")
							&& jingyingleixing != null
							&& !jingyingleixing.equals("") && qiyeleixing != null
						&& !qiyeleixing.equals(""));
		}
	}

	/**
	 * Back is routed through the confirmation dialog instead of closing straight away.
	 */
	@Override
	public void onBackPressed() {
		backActivity();
	}

	/**
	 * Opens a confirmation dialog; the first listener finishes the activity and dismisses the
	 * dialog, and the second slot is given null.
	 */
	private void backActivity() {
		final MSureDialog dialog = new MSureDialog(this, R.style.MDialog);
		dialog.show();
		dialog.setListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		}, null);
	}
}
