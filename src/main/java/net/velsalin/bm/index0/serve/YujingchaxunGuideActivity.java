/*
 * Shows a guide before the search screen. The "start" button in the title bar saves the
 * index0_yujingchaxun_guide flag as true when the checkbox is ticked. It then opens
 * YujingchaxunActivity and finishes, so Back from the search skips the guide.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;
import android.view.View;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MCheckBox;
import net.velsalin.bm.component.MSharePreferences;

public class YujingchaxunGuideActivity extends BaseActivity {
	
	private MCheckBox checkBox;

	@Override
	public void initTAG() {

	}

	@Override
	public void initTitle() {

		setTitle(getString(R.string.title_yujingchaxun));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRight(getString(R.string.start), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the box is unticked nothing is written, so any value saved earlier stays as
				// it is.
				if (checkBox.getChecked()) {
					new MSharePreferences(YujingchaxunGuideActivity.this, null).save("index0_yujingchaxun_guide",true);
				}
				startActivity(new Intent(YujingchaxunGuideActivity.this,YujingchaxunActivity.class));
				finish();
			}
		});
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_yujingchaxun_guide);

		checkBox = (MCheckBox)findViewById(R.id.yujingchaxun_guide_mcheckbox);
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
