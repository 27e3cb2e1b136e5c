/*
 * Hosts a MyInfoFragment for the integer "type" extra. initTAG reads the extra, defaulting to -1.
 * getTitleId maps 1, 3, 4, 5 and 6 to title strings and every other value to 0. afterView either
 * shows an error toast and finishes for an unmapped type, or puts a new MyInfoFragment(type) into
 * the content container.
 */
package net.velsalin.bm.user;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MNToast;

/**
 * 我的信息：按"type"（1咨询、3信用函、4骗子追踪、5应收款、6回复）显示对应的MyInfoFragment，标题栏在这里
 */
public class MyInfoActivity extends BaseActivity {

	private int type;

	@Override
	public void initTAG() {
		type = getIntent().getIntExtra("type", -1);
	}

	@Override
	public void initTitle() {
		if (getTitleId() != 0) {
			setTitle(getString(getTitleId()));
		}
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	/** 类型对应的标题，未知类型为0 */
	private int getTitleId() {
		// Type 2 has no case, so it is treated as unknown, the same as -1.
		switch (type) {
		case 1:
			return R.string.my_zixun;
		case 3:
			return R.string.my_xinyonghan;
		case 4:
			return R.string.my_pianzizhuizong;
		case 5:
			return R.string.my_yingshoukuan;
		case 6:
			return R.string.my_reply;
		}
		return 0;
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_myinfo);
	}

	@Override
	public void afterView() {
		// MyInfoFragment只认识这几种类型，其它类型没有列表地址
		if (getTitleId() == 0) {
			MNToast.showToast(this, R.string.application_error);
			finish();
			return;
		}
		getFragmentManager().beginTransaction()
				.replace(R.id.myinfo_content, new MyInfoFragment(type)).commit();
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
