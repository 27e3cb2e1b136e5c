/*
 * Settings screen with two cache-clearing actions. Their (View) signature fits Android's layout
 * onClick form. Image clearing runs at once, but its loading dialog and finished toast are held
 * for a fixed delay. Web clearing runs to completion inside the call.
 */
package net.velsalin.bm.user;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.LodingDialog;
import net.velsalin.bm.component.MImageLoader;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.io.CleanManager;
import net.velsalin.bm.io.StoryPath;

public class SettingActivity extends BaseActivity{

	@Override
	public void initTAG() {

	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.setting));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_setting);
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
		
	/**
	 * The image cache is cleared first, then the loading dialog is shown for 2000 ms before the
	 * toast appears.
	 */
	public void clearPic(View v) {
		MImageLoader.clearCache();
		final Dialog dialog=LodingDialog.getLodingInstance(this, getString(R.string.clear_ing));
		// The Handler binds to the calling thread's looper, so the Runnable runs on the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				MNToast.showToast(SettingActivity.this, R.string.clear_pic_finish);
				// A null check guards the dialog before dismissing it.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}, 2000);
	}

	public void clearWeb(View v) {
		Dialog dialog=LodingDialog.getLodingInstance(this, getString(R.string.clear_ing));
		// The app data and the "web" cache directory are cleaned synchronously, so the dialog is
		// dismissed in the same call that shows it.
		CleanManager.cleanData(this);
		CleanManager.cleanCustomFiles(StoryPath.getCacheDir(this,"web"));
		dialog.dismiss();
		MNToast.showToast(this, R.string.clear_web_finish);
	}
}
