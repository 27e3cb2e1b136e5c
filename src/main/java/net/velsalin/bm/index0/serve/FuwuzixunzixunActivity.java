/*
 * Lets the user write a question to the entry picked in the service list, and posts it to the ask
 * endpoint. afterView reads the entry's id and name from the launching intent, a click on the send
 * area calls send, and a successful post closes the screen.
 */
package net.velsalin.bm.index0.serve;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.PostSuccessParese;

public class FuwuzixunzixunActivity extends BaseActivity {

	/**
	 * Entry id from the intent's "id" extra; -1 means it was not supplied.
	 */
	private int id;
	private String name;
	
	private TextView nameView;
	private MEditText titleView;
	private EditText contentView;
	
	@Override
	public void initTAG() {
		tag = "FUWUZIXUN_ZIXUN";
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_zixun));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_fuwuzixun_zixun);
		nameView = (TextView) findViewById(R.id.fuwuzixun_textview_name);
		titleView = (MEditText) findViewById(R.id.fuwuzixun_medittext_title);
		contentView = (EditText) findViewById(R.id.fuwuzixun_edittext_truth);
	}

	@Override
	public void afterView() {
		id = getIntent().getIntExtra("id", -1);
		// Without an id there is no recipient, so the screen is closed.
		if(id == -1) {
			finish();
		}
		name = getIntent().getStringExtra("name");
		nameView.setText(name);
	}

	@Override
	public void initListener() {
		findViewById(R.id.fuwuzixun_reletivelayout_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	public void initResume() {}

	@Override
	public void initPause() {}

	/**
	 * Both fields are trimmed first, so input of only spaces counts as empty and stops the send
	 * with a hint toast.
	 */
	protected void send() {
		String title = titleView.getText().toString().trim();
		String content = contentView.getText().toString().trim();
		
		if(null == title || title.equals("")) {
			MNToast.showToast(this, getString(R.string.fuwuzixun_title_hint));
			return ;
		}
		if(null == content || content.equals("")) {
			MNToast.showToast(this, getString(R.string.fuwuzixun_description_hint));
			return ;
		}
		
		String requestURL = Constant.getAddress(this, R.string.server_ask);
		Map<String, String> params = getEmptyMapParameters();
		
		// The entry's name goes as toUin and its id as toUid, together with the signed-in user's
		// id from UserData.
		params.put("toUin", name);
		params.put("toUid", String.valueOf(id));
		params.put("uid", String.valueOf(UserData.getInstance().id));
		params.put("askTitle", title);
		params.put("askContent", content);
		// Only success acts, by closing the screen; error, connection failure and no network leave
		// the form as it was.
		getNetWork().postJson(this, tag, requestURL, params, new PostSuccessParese(), new NetWorkInterface() {
			@Override
			public void success(Object obj) throws Exception {
				finish();
			}
			
			@Override
			public void error(Object obj) throws Exception {}
			
			@Override
			public void connectError() {}
			
			@Override
			public void netWorkDisable() {}
		});
	}
}
