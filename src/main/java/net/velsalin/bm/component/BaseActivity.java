/*
 * Base activity that runs a fixed setup sequence for each screen and drives a shared title bar.
 * When onCreate receives a saved bundle, it first puts the UserData singleton back from that
 * bundle. It then calls initTAG, initView, initTitle, afterView and initListener, in that order.
 * The title helpers look views up with findViewById, so they only work once initView has set a
 * layout that contains the title ids. onPause cancels network requests registered under tag before
 * the subclass pause hook runs.
 */
package net.velsalin.bm.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.guide.FirstActivity;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.MNetWork;

/** 基础类
 *
 * */
public abstract class BaseActivity extends Activity {
	// 标识网络请求
	public String tag = "BUSINESS_MANAGER";
	// 标题,
	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when the singleton is empty, so a live user object is never replaced by
		// the saved copy.
		if(savedInstanceState!=null){
			if (UserData.getInstance() == null) {
				UserData userData = (UserData) savedInstanceState
						.get("UserInfo");
				if (userData != null) {
					UserData.setUser(userData);
				}
			}
		}
		// initTAG runs first so tag is set before any hook can start a request. initView must set
		// the content view before initTitle, since the title helpers search the current layout.
		initTAG();
		initView();
		initTitle();
		afterView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initResume();
	}

	public MNetWork getNetWork() {
		return MNetWork.getInstance();
	}

	@Override
	protected void onPause() {
		// Cancels this screen's requests before the subclass hook, so pending calls under tag are
		// stopped while the screen is not in front.
		getNetWork().cancelRequest(tag);
		initPause();
		super.onPause();
	}

	/**
	 * Hides both the left image container and the left text, using GONE so they take no space.
	 */
	public void setLeftDiable() {
		findViewById(R.id.title_left).setVisibility(View.GONE);
		findViewById(R.id.title_left_text).setVisibility(View.GONE);
	}

	/**
	 * Shows the image form of the left button and hides the text form. A null listener makes the
	 * button finish the activity.
	 */
	public void setLeft(int resource, View.OnClickListener listener) {
		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		leftImage.setImageResource(resource);
		initLeftLayout(listener);
		findViewById(R.id.title_left_text).setVisibility(View.GONE);
	}

	/**
	 * Text form of the left button. A null listener falls back to finish(), and the image
	 * container is hidden so only the text shows.
	 */
	public void setLeft(String content, View.OnClickListener listener) {
		TextView leftTitle = (TextView) findViewById(R.id.title_left_text);
		leftTitle.setText(content);
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			};
		}
		leftTitle.setOnClickListener(listener);
		findViewById(R.id.title_left).setVisibility(View.GONE);
	}

	public void setRightDiable() {
		findViewById(R.id.title_right).setVisibility(View.GONE);
		findViewById(R.id.title_right_text).setVisibility(View.GONE);
	}

	public void setRight(int resource, View.OnClickListener listener) {
		ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
		rightImage.setImageResource(resource);
		initRightLayout(listener);
		findViewById(R.id.title_right_text).setVisibility(View.GONE);
	}

	public void setRight(String content, View.OnClickListener listener) {
		TextView rightTitle = (TextView) findViewById(R.id.title_right_text);
		rightTitle.setText(content);
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			};
		}
		rightTitle.setOnClickListener(listener);
		findViewById(R.id.title_right).setVisibility(View.GONE);
	}

	/**
	 * Shared by the image setter. It makes the left container visible, because a previous disable
	 * call may have hidden it, and attaches the listener or a finishing default.
	 */
	private void initLeftLayout(View.OnClickListener listener) {
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			};
		}
		findViewById(R.id.title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left).setOnClickListener(listener);
	}

	private void initRightLayout(View.OnClickListener listener) {
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			};
		}
		findViewById(R.id.title_right).setVisibility(View.VISIBLE);
		findViewById(R.id.title_right).setOnClickListener(listener);
	}

	public void setTitle(String content) {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(content);
	}

	/**
	 * 初始化布局
	 */
	public abstract void initView();
	
	/**
	 * 初始化tag
	 */
	public abstract void initTAG();
	
	/**
	 * 初始化标题
	 */
	public abstract void initTitle();

	/**
	 * 初始化布局后
	 */
	public abstract void afterView();

	/**
	 * 初始化监听
	 */
	public abstract void initListener();

	/**
	 * 在resume中初始化
	 */
	public abstract void initResume();

	/**
	 * 在pause中初始化
	 */
	public abstract void initPause();

	/**
	 * Returns a new mutable map on each call, so callers can fill request parameters without
	 * touching another caller's map.
	 */
	public Map<String, String> getEmptyMapParameters() {
		return new HashMap<String, String>();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the user singleton under "UserInfo", the same key onCreate reads when the activity
		// is rebuilt from this bundle.
		if (UserData.getInstance() != null) {
			outState.putSerializable("UserInfo", UserData.getInstance());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A non-null bundle here means the activity was rebuilt. It opens FirstActivity with
		// CLEAR_TOP and finishes itself, and super still runs afterwards.
		if(savedInstanceState!=null){
			// 被系统重建时回到起始界面
			Intent intent = new Intent(this,FirstActivity.class);
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity(intent);
			finish();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
}
