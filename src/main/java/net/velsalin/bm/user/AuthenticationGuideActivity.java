/*
 * First step of user authentication. Back closes the screen, and next asks the server to check the
 * current user's phone. Only when that check succeeds does the user move on to
 * AuthenticationUploadActivity, and this screen closes. dianxinVip opens DianxinVIPActivity; it
 * takes a View, the form Android uses for click handlers named in layout XML.
 */
package net.velsalin.bm.user;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.PostSuccessParese;

public class AuthenticationGuideActivity extends BaseActivity{

	private TextView dianxinView;

	/**
	 * Passed as the request tag to postJson. initTAG is empty here, so this private field supplies
	 * the tag.
	 */
	private String tag="AuthenticationGuideActivity";

	@Override
	public void initTAG() {}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_authentication));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_authentication_guide);

		// Kept in a field so initListener can underline it; initView must run first or that call
		// meets null.
		dianxinView=(TextView)findViewById(R.id.vip_textview_dianxin);

	}

	@Override
	public void afterView() {}

	@Override
	public void initListener() {
		findViewById(R.id.vip_button_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		findViewById(R.id.vip_button_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				checkPhone();
			}
		});

		// The underline flag is added to the paint's own flags.
		dianxinView.getPaint().setFlags(dianxinView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
	
	/**
	 * Sends the UserData name as "mobile" to the check-phone address and lets PostSuccessParese
	 * handle the reply. The four strings are the in-progress, success, failure and no-network
	 * messages.
	 */
	protected void checkPhone(){
		Map<String,String> maps = getEmptyMapParameters();
		maps.put("mobile",UserData.getInstance().name);
		
		getNetWork().postJson(
				this, 
				tag,
				Constant.getAddress(this, R.string.server_check_phone),
				maps,
				new PostSuccessParese(),
				new NetWorkInterface(){

					@Override
					public void success(Object object) throws Exception {
						// finish removes this guide, so going back from the upload screen does not
						// land here again.
						startActivity(new Intent(AuthenticationGuideActivity.this,AuthenticationUploadActivity.class));
						finish();
					}

					// The failure callbacks are empty, so after a failed or offline check the user
					// stays on this screen and can tap next again.
					@Override
					public void netWorkDisable() {}

					@Override
					public void error(Object object) throws Exception {}

					@Override
					public void connectError() {}
				}, 
				getString(R.string.check_phone_ing), 
				getString(R.string.check_success), 
				getString(R.string.check_failed), 
				getString(R.string.network_not_connect)
		);
	}

	@Override
	public void initResume() {}

	@Override
	public void initPause() {}


	public void dianxinVip(View view){
		startActivity(new Intent(this,DianxinVIPActivity.class));
	}

}
