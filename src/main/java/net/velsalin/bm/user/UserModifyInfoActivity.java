/*
 * Edits one profile field chosen by the "type" intent extra. afterView maps the type to a hint, a
 * title and the field's current value from the UserData singleton, and closes the screen for a
 * null or unrecognised type. The right title button calls postJson. It validates the text, posts
 * uid_, type and content, and on success writes the new value back into the matching UserData
 * field.
 */
package net.velsalin.bm.user;

import android.view.View;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.PostSuccessParese;

public class UserModifyInfoActivity extends BaseActivity{

	/**
	 * Stays -1 for any type afterView does not map; that value triggers error().
	 */
	private int hintId;//hint的id，需要根据type来得到
	public static final String TYPE_FULLNAME="fullName";//名称
	public static final String TYPE_UNIT="unit";//工作单位
	public static final String TYPE_ADDRESS="address";//地址
	public static final String TYPE_MAIL="mail";//邮箱
	public static final String TYPE_MOBILE="mobile";//手机
	/**
	 * afterView has no branch for this type, so opening the screen with it closes it as an error.
	 */
	public static final String TYPE_PASSWORD="password";//密码
	private MEditText edit;
	private String type;
	
	@Override
	public void initTAG() {
		tag="USERMODIYINFO";
	}

	@Override
	public void initTitle() {
		setTitle(this.getString(R.string.title_modify));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRight(getString(R.string.modify), new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				postJson();
			}
			
		});
	}
	
	/**
	 * Counts the raw text, including any spaces, so "138 0000 000" (12 characters) is rejected.
	 */
	protected boolean checkPhoneNumber() {
		String phone = edit.getText();
		if (phone.length() != 11) {
			MNToast.showToast(this,this.getString(R.string.phonenumber_not_11wei));
			return false;
		} else {
			return true;
		}
	}
	
	protected void postJson(){
		// Trimming means input made only of spaces counts as empty.
		final String content=edit.getText().trim();
		if(content==null||content.equals("")){
			// The empty-field message reuses that field's hint text.
			MNToast.showToast(this, getString(hintId));
			return;
		}
		// Only the mobile type gets an extra check; the other types go straight to the request.
		if(type.equals(TYPE_FULLNAME)||type.equals(TYPE_ADDRESS)){
			//do nothing
		}
		else if(type.equals(TYPE_MOBILE)){
			if(!checkPhoneNumber()) return;
		}
		else if(type.equals(TYPE_UNIT)){
			//do nothing
		}
		Map<String,String> params=getEmptyMapParameters();
		params.put("uid_", String.valueOf(UserData.getInstance().id));
		params.put("type", type);
		params.put("content", content);
		String requestURL=Constant.getAddress(this, R.string.server_modify_user);
		// Four message strings follow the callback; the failure callbacks are empty, so a failed
		// post leaves the screen open with the text unchanged.
		getNetWork().postJson(this, tag, requestURL, params,new PostSuccessParese(),new NetWorkInterface(){

			@Override
			public void success(Object data) throws Exception {
				// Only the field named by type is updated; content is the trimmed text that was
				// sent.
				if(type.equals(TYPE_FULLNAME))
					UserData.getInstance().fullName=content;
				else if(type.equals(TYPE_ADDRESS))
					UserData.getInstance().address=content;
				else if(type.equals(TYPE_MOBILE))
					UserData.getInstance().mobile=content;
				else if(type.equals(TYPE_UNIT))
					UserData.getInstance().unit=content;
				else if(type.equals(TYPE_MAIL))
					UserData.getInstance().mail=content;
				// The screen closes only after a successful post.
				finish();
			}

			@Override
			public void netWorkDisable() {

			}

			@Override
			public void error(Object data) throws Exception {
				
			}

			@Override
			public void connectError() {

			}
			
		},getString(R.string.modifying),getString(R.string.modify_success),getString(R.string.modify_failed),getString(R.string.network_not_connect));
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_modify_info);
		edit=(MEditText)findViewById(R.id.userinfo_medittext_modify);
		
	}

	@Override
	public void afterView() {
		type=getIntent().getStringExtra("type");
		if(type==null){
			error();
		}
		else{
			// Both ids start at -1, so an unmatched type falls through to error().
			int title=-1;
			hintId=-1;
			if(type.equals(TYPE_FULLNAME)){
				hintId=R.string.name_hint;
				title=R.string.title_modify_name;
				// Each branch pre-fills the editor with the value held in UserData.
				edit.setText(UserData.getInstance().fullName);
			}
			else if(type.equals(TYPE_ADDRESS)){
				hintId=R.string.address_hint;
				title=R.string.title_modify_address;
				edit.setText(UserData.getInstance().address);
			}
			else if(type.equals(TYPE_MOBILE)){
				hintId=R.string.phonenumber_hint;
				title=R.string.title_modify_mobile;
				edit.setText(UserData.getInstance().mobile);
			}
			else if(type.equals(TYPE_UNIT)){
				hintId=R.string.uint_hint;
				title=R.string.title_modify_unit;
				edit.setText(UserData.getInstance().unit);
			}
			else if(type.equals(TYPE_MAIL)){
				hintId=R.string.email_hint;
				title=R.string.title_modify_email;
				edit.setText(UserData.getInstance().mail);
			}
			if(hintId==-1){
				error();
			}
			else{
				edit.setHint(this.getString(hintId));
				setTitle(this.getString(title));
			}
		}
	}
	
	private void error(){
		MNToast.showToast(this, R.string.application_error);
		finish();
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
