/*
 * Static information screen: it sets the title, gives the left button a back-arrow icon and a null
 * listener, hides the right button and inflates its layout; the other hooks are empty.
 */
package net.velsalin.bm.user;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;

/**
 * 电信专享VIP的说明
 */
public class DianxinVIPActivity extends BaseActivity {

	@Override
	public void initTAG() {
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.vip_dianxin));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_dianxinshare);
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
