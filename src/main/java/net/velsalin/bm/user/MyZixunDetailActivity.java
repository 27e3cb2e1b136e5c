/*
 * Shows one consultation, the question and its reply, loaded by the "id" extra. initTAG reads the
 * id and closes the screen if it is missing. getData then posts it as askId_, and refreshData
 * copies six fields of the parsed FuwuzixunDetailData into the text views bound in
 * refreshFirstView.
 */
package net.velsalin.bm.user;

import android.widget.TextView;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.GetBaseActivity;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.FuwuzixunDetailData;
import net.velsalin.bm.parse.MyZixunDetailParse;

public class MyZixunDetailActivity extends GetBaseActivity {

	private TextView titleView;//标题
	private TextView askContentView;//问的内容
	private TextView askTimeView;//问的时间
	private TextView replyNameView;//回答的人名称
	private TextView replyTimeView;//回答的时间
	private TextView responseView;//回答的内容
	private FuwuzixunDetailData data;
	
	/**
	 * Stays -1 when the extra is absent; that value makes initTAG close the screen.
	 */
	private int id;//咨询的id
	
	@Override
	public void initTAG() {
		tag="FUWUZIXUN_ZIXUN";
		id=getIntent().getIntExtra("id", -1);
		if(id==-1)
		{
			MNToast.showToast(this, R.string.application_error);
			finish();
		}
	}

	@Override
	public void initTitle() {
		String title=getString(R.string.my_zixun);
		setTitle(title);
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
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
		Map<String,String> params=getEmptyMapParameters();
		params.put("askId_", String.valueOf(id));
		// The endpoint address is resolved from a string resource through Constant.getAddress.
		String requestURL=Constant.getAddress(this, R.string.server_cmc_askViewNew);
		// As on the other detail screens, the request goes out only while isOnce is true, and this
		// activity receives the parsed reply.
		if(isOnce){
			getNetWork().getFirstJson(this, tag, requestURL, params,new MyZixunDetailParse(),this);
		}
	}

	@Override
	public void refreshData(Object data) {
		// The cast expects the object MyZixunDetailParse produces; each field goes straight into
		// its view as received.
		FuwuzixunDetailData detailData=(FuwuzixunDetailData)data;
		titleView.setText(detailData.title);
		askContentView.setText(detailData.ask);
		askTimeView.setText(detailData.askTime);
		replyNameView.setText(detailData.replyMan);
		replyTimeView.setText(detailData.replyTime);
		responseView.setText(detailData.reply);
	}

	@Override
	public void refreshFirstView() {
		setContentView(R.layout.activity_my_zixun);
		titleView=(TextView)findViewById(R.id.zixun_detail_title);
		askContentView=(TextView)findViewById(R.id.zixun_detail_content);
		askTimeView=(TextView)findViewById(R.id.zixun_detail_asktime);
		replyNameView=(TextView)findViewById(R.id.zixun_textview_name);
		replyTimeView=(TextView)findViewById(R.id.zixun_detail_replytime);
		responseView=(TextView)findViewById(R.id.zixun_detail_respnse_content);
	}

	@Override
	public void refreshFirstListener() {
		
	}
	
	/**
	 * Nothing to submit on this screen, so the hook is empty.
	 */
	protected void perform(){
		
	}

}
