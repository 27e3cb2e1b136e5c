/*
 * Account-security screen with one action: initListener opens UserPasswordActivity when the
 * password row is tapped. The title shows a back-arrow left button and hides the right one, and
 * the remaining hooks are empty.
 */
package net.velsalin.bm.user;

import android.content.Intent;
import android.view.View;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;

/**
 * 账户安全：修改密码
 */
public class UserSafeActivity extends BaseActivity {

	@Override
	public void initTAG() {
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.user_safe));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_user_safe);
	}

	@Override
	public void afterView() {
	}

	@Override
	public void initListener() {
		findViewById(R.id.user_detail_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserSafeActivity.this, UserPasswordActivity.class));
			}
		});
	}

	@Override
	public void initResume() {
	}

	@Override
	public void initPause() {
	}
}
