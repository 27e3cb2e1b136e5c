/*
 * Collects a new receivable entry and saves it to the server. Unit, money and category are typed
 * into edit fields. The area comes back from AreaActivity through onActivityResult with request
 * code 1, and the date comes from a DatePickerDialog that opens on today's date. The send view
 * calls send, which checks the required fields, builds the parameter map and posts it to the
 * saveDue address. MNetWork is also given the saving, success, failure and offline texts, and the
 * screen finishes only on success.
 */
package net.velsalin.bm.index0.serve;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.common.AreaActivity;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MCheckBox;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.PostSuccessParese;

public class YingshoukuanManagerActivity extends BaseActivity{
	

	private MEditText uintView,moneyView,typeView;		//填写
	private TextView timeView,areaView;			//选择项
	private MCheckBox anonymousView;		//是否匿名
	private View sendView;
	
	@Override
	public void initTAG() {
		tag = "YINGHOUKUANGUANLIMANAGER";
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_yingshoukuan));
		setLeft(R.drawable.ic_arrow_back_white_48dp,null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_yingshoukuan_2);
		uintView = (MEditText)findViewById(R.id.yingshoukuan_medittext_uint);
		areaView=(TextView)findViewById(R.id.yingshoukuan_textview_manager_area);
		moneyView = (MEditText)findViewById(R.id.yingshoukuan_medittext_money);
		typeView=(MEditText)findViewById(R.id.yingshoukuan_medittext_type);
		timeView=(TextView)findViewById(R.id.yingshoukuan_textview_manager_time);
		anonymousView=(MCheckBox)findViewById(R.id.yingshoukuan_mcheckbox);
		sendView = findViewById(R.id.yingshoukuan_reletivelayout_send);
	}

	@Override
	public void afterView() {
		
	}

	@Override
	public void initListener() {
		findViewById(R.id.yingshoukuan_reletivelayout_manager_area).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Request code 1 is the only code onActivityResult acts on, so the two must change
				// together.
				startActivityForResult(new Intent(YingshoukuanManagerActivity.this,AreaActivity.class), 1);
			}});
		findViewById(R.id.yingshoukuan_reletivelayout_manager_time).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Today's date is formatted as yyyy-MM-dd and split on "-", giving three numeric
				// strings: the year, the one-based month and the day, which become the picker's
				// starting date.
				String[] times = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).split("-");
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so it is shifted back by one and the numbers
						// are left unpadded; year Y, month index 0, day 5 becomes "Y年1月5日", and
						// send posts this text unchanged as expiredDate.
						String date = new StringBuilder(String.valueOf(year)).append("年")
								.append(String.valueOf(monthOfYear+1)).append("月")
								.append(String.valueOf(dayOfMonth)).append("日").toString();
						timeView.setText(date);				
					}
				};
				// DatePickerDialog expects a zero-based month
				DatePickerDialog datePickerDialog = new DatePickerDialog(YingshoukuanManagerActivity.this,listener,  
						Integer.parseInt(times[0]), Integer.parseInt(times[1]) - 1, Integer.parseInt(times[2]));  
				datePickerDialog.show(); 
			}});
		sendView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				send();
			}});
		
	}

	@SuppressWarnings("unchecked")
	private void send(){
		String uint = uintView.getText().toString().trim();
		String area = areaView.getText().toString();
		String money = moneyView.getText().toString().trim();
		String type = typeView.getText().toString();
		String time = timeView.getText().toString();
		String anonymous;
		// A ticked box sends Constant.Boolean_True; the detail screens show the provider name only
		// for Constant.Boolean_False.
		if(anonymousView.getChecked()) anonymous = Constant.Boolean_True;
		else anonymous = Constant.Boolean_False;
		// Only unit, money and date are required; area and category are sent however they read,
		// even when empty. Unit and money are trimmed, so whitespace-only input counts as empty,
		// while the date text stays empty until a date is picked.
		if(uint==null || uint.equals("") || money == null || money.equals("") || time == null || time.equals("")){
			MNToast.showToast(this, R.string.alert_detail_info_2);
		}else{
			Map<String,String> parameters = getEmptyMapParameters();
			// Every key carries the "due." prefix except expiredDate, which is sent without it.
			parameters.put("due.appUid", String.valueOf(UserData.getInstance().id));
			parameters.put("due.unit", uint);
			parameters.put("due.area", area);
			parameters.put("due.money", money);
			parameters.put("due.category", type);
			parameters.put("expiredDate",time);
			parameters.put("due.anonymous",anonymous);
			final String  requestUrl = Constant.getAddress(this, R.string.server_saveDue);	
			MNetWork.getInstance().postJson(this, tag, requestUrl, parameters, new PostSuccessParese(),new NetWorkInterface(){
				@Override
				public void success(Object obj) throws Exception {
					// Only success closes the screen; the other callbacks are empty, so the form
					// stays filled and can be sent again.
					finish();
				}

				@Override
				public void connectError() {
				}

				@Override
				public void error(Object obj) throws Exception {
				}

				@Override
				public void netWorkDisable() {
				}}, 
				getString(R.string.saving), getString(R.string.save_success), getString(R.string.save_failed), 
				getString(R.string.network_not_connect));		
		}
	}
	
	@Override
	public void initResume() {
		
	}

	@Override
	public void initPause() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or any other request code leaves the area text as it was; the super
		// call runs in every case.
		if (resultCode  == RESULT_OK && requestCode ==1) {
			String area = data.getStringExtra("area");
			areaView.setText(area);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void hideSoftKey(){
		Constant.hideSoftKey(this,sendView);
	}
}
