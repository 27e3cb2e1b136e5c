/*
 * Screen that shows the installed app's version name under a title with a back arrow and a
 * disabled right button. BaseActivity calls the init hooks, and only initTitle and initView do any
 * work here.
 */
package net.velsalin.bm.user;

import android.content.pm.PackageManager;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MNToast;

public class AboutActivity extends BaseActivity{

	@Override
	public void initTAG() {}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.about));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	};
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_about);
		
		TextView version=(TextView) findViewById(R.id.version);
		
		try {
			// Flags 0 asks PackageManager for this app's basic package info. If the lookup fails,
			// the user sees an error toast and the screen closes.
			version.setText("Version "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			MNToast.showToast(this, getString(R.string.application_error));
			finish();
		}
	}

	@Override
	public void afterView() {}

	@Override
	public void initListener() {}

	@Override
	public void initResume() {}

	@Override
	public void initPause() {}

}
