/*
 * Changes the user's password in three checks before any request. The old password must equal the
 * one in UserData, the new one must be non-empty, and the two new entries must match. The post
 * then uses the same modify endpoint as the profile screen, with type "password". On success the
 * new password is written both to the "user" preferences and to UserData, and the screen closes.
 */
package net.velsalin.bm.user;

import android.view.View;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.component.MSharePreferences;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.PostSuccessParese;

public class UserPasswordActivity extends BaseActivity{

	MEditText orgEdit;//原来的密码
	MEditText passwordEdit;//输入密码
	MEditText againEdit;//再次输入
	
	@Override
	public void initTAG() {

	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_modify_password));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRight(getString(R.string.modify), new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				postJson();
			}
			
		});
	}
	
	protected void postJson(){
		String org=orgEdit.getText();
		// The check uses the locally stored password, so a wrong old password never reaches the
		// server; all three fields are cleared.
		if(!org.equals(UserData.getInstance().password)){
			MNToast.showToast(this,R.string.password_org_error);
			clean();
			return;
		}
		final String newPassword=passwordEdit.getText();
		String again=againEdit.getText();
		// Only the empty string is rejected; the new password is not trimmed, so spaces count.
		if(newPassword.equals("")){
			MNToast.showToast(this,R.string.hint_input_password);
			return;
		}
		// A mismatch clears both new-password fields but keeps the old password entry.
		if(!newPassword.equals(again)){
			againEdit.clearText();
			passwordEdit.clearText();
			MNToast.showToast(this,R.string.password_not_same);
			return;
		}
		//正式提交
		Map<String,String> params=getEmptyMapParameters();
		params.put("uid_", String.valueOf(UserData.getInstance().id));
		params.put("type", "password");
		params.put("content", newPassword);
		String requestURL=Constant.getAddress(this, R.string.server_modify_user);
		// tag is not set in initTAG here, so the request goes out with whatever the base class
		// holds.
		getNetWork().postJson(this, tag, requestURL, params,new PostSuccessParese(),new NetWorkInterface(){

			@Override
			public void success(Object data) throws Exception {
				// Saving to preferences as well as UserData keeps the stored copy in step with the
				// in-memory one.
				MSharePreferences pref=new MSharePreferences(UserPasswordActivity.this,"user");
				pref.save("password", newPassword);
				UserData.getInstance().password=newPassword;
				finish();
			}

			@Override
			public void netWorkDisable() {
				
			}

			@Override
			public void error(Object data) throws Exception {
				// A rejected request clears every field, so the user starts the whole form again.
				clean();
			}

			@Override
			public void connectError() {
				
			}
			
		}, getString(R.string.modifying), getString(R.string.modify_success), getString(R.string.modify_failed), getString(R.string.network_not_connect));
	}

	private void clean(){
		orgEdit.clearText();
		passwordEdit.clearText();
		againEdit.clearText();
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_userpassword);
		orgEdit=(MEditText)findViewById(R.id.user_medittext_phonenumber);
		passwordEdit=(MEditText)findViewById(R.id.user_medittext_password);
		againEdit=(MEditText)findViewById(R.id.user_medittext_password_again);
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

}
