/*
 * Shows one receivable entry fetched by its id and lets the user toggle it between paid and
 * unpaid. The "id" and "index" extras are read first, a detail request is sent, and refreshData
 * fills the text views and the Switch from the parsed reply. Each tap on the Switch posts a
 * confirm request whose op depends on the last state the server accepted. On leaving, back()
 * returns the index, whether any toggle succeeded, and the paid or unpaid label the Switch shows.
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
import net.velsalin.bm.javabean.YingshoukuanDetailData;
import net.velsalin.bm.javabean.YingshoukuanSearchData;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.MyYingshoukuanDetailParse;
import net.velsalin.bm.parse.PostSuccessParese;

public class MyYingshoukuanDetailActivity extends GetBaseActivity{

	TextView moneyView;
	TextView nameView;
	TextView areaView;
	TextView typeView;
	TextView timeView;
	
	Switch switchView;
	
	private YingshoukuanDetailData data;
	private int id;
	private int index;//这条信息在列表中的位置，用于back的时候
	/**
	 * Becomes true after the first successful toggle and stays true, so the result tells the
	 * caller whether anything changed.
	 */
	private boolean stateChange=false;
	/**
	 * Last state the server accepted; the Switch may run ahead of it until the post for a tap
	 * finishes.
	 */
	private boolean isChecked=false;
	
	@Override
	public void initTAG() {
		tag="YINGSHOUKUANDETAIL";
		id=getIntent().getIntExtra("id", -1);
		index=getIntent().getIntExtra("index", -1);
		// Both extras default to -1, so if either is missing the screen shows an error and closes.
		if(id==-1||index==-1){
			MNToast.showToast(this, R.string.application_error);
			finish();
		}
	}

	@Override
	public void initTitle() {
		String title=getString(R.string.my_yingshoukuan);
		setTitle(title);
		// The back arrow goes through back() as well, so the result is set however the user
		// leaves.
		setLeft(R.drawable.ic_arrow_back_white_48dp, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				back();
			}
			
		});
		this.setRightDiable();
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
		Map<String,String> params=getEmptyMapParameters();
		params.put("dueId_", String.valueOf(id));
		String requestURL=Constant.getAddress(this, R.string.server_cmc_dueDetail);
		// The request is sent only while isOnce is true.
		if(isOnce){
			getNetWork().getFirstJson(this, tag, requestURL, params,new MyYingshoukuanDetailParse(),this);
		}
	}

	@Override
	public void refreshData(Object data) {
		YingshoukuanSearchData ydata=(YingshoukuanSearchData)data;
		moneyView.setText(this.getString(R.string.yuan)+ydata.money);
		nameView.setText(ydata.unit);
		areaView.setText(ydata.area);
		typeView.setText(ydata.category);
		timeView.setText(ydata.expiredDate);
		// Only the weihuankuan label counts as unpaid; any other state string turns the Switch on.
		if(ydata.state.equals(this.getString(R.string.weihuankuan))){
			switchView.setChecked(false);
			isChecked=false;
		}
		else{
			switchView.setChecked(true);
			isChecked=true;
		}
		// The listener is attached only after data arrives, so a tap cannot post before the
		// current state is known.
		switchView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				perform();
			}

			
		});
	}

	@Override
	public void refreshFirstView() {
		setContentView(R.layout.activity_yingshoukuan_search_detail);
		moneyView=(TextView)findViewById(R.id.yingshoukuan_detail_money);
		nameView=(TextView)findViewById(R.id.yingshoukuan_detail_name);
		areaView=(TextView)findViewById(R.id.yingshoukuan_detail_area);
		typeView=(TextView)findViewById(R.id.yingshoukuan_detail_type);
		timeView=(TextView)findViewById(R.id.yingshoukuan_detail_time);
		findViewById(R.id.yingshoukuan_detail_layout_provider).setVisibility(View.GONE);
		findViewById(R.id.yingshoukuan_detail_layout_isHuankuan).setVisibility(View.VISIBLE);
		switchView=(Switch)findViewById(R.id.yingshoukuan_isHuankuan);
		
	}

	@Override
	public void refreshFirstListener() {
		
	}
	
	protected void perform(){
		Map<String,String> params=getEmptyMapParameters();
		params.put("dueId_", String.valueOf(id));
		params.put("op",isChecked?"0":"1");//isChecked=true时op=0，即把已还标记为未还
		String requstUrl=Constant.getAddress(this, R.string.server_cmc_dueConfirmNew);
		// Example: the entry loads unpaid, so isChecked is false; a tap sends op "1"; on success
		// isChecked becomes true and stateChange is set.
		MNetWork.getInstance().postJson(this, tag, requstUrl, params, new PostSuccessParese(), new NetWorkInterface(){

			@Override
			public void success(Object data) throws Exception {
				stateChange=true;
				isChecked=!isChecked;
			}

			@Override
			public void netWorkDisable() {
				// On every failure path the Switch goes back to the last confirmed state, undoing
				// the tap.
				switchView.setChecked(isChecked);
			}

			@Override
			public void error(Object data) throws Exception {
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
		back();
		// back() sets the result and calls finish() before the default back handling runs.
		super.onBackPressed();
	}
	private void back(){
		if(switchView==null){ finish(); return; }//not loaded (or load failed): nothing to hand back
		Intent intent=new Intent();
		intent.putExtra("stateChange", stateChange);
		intent.putExtra("index", index);
		// The label comes from the Switch as displayed, which matches isChecked once every post
		// has ended.
		intent.putExtra("state", 
				switchView.isChecked()?getString(R.string.yihuankuan):getString(R.string.weihuankuan));
		setResult(RESULT_OK, intent);
		finish();
	}
}
