/*
 * Introduction screen whose right title button opens PianzizhuizongActivity and closes the guide.
 * If the check box is ticked at that moment, it first saves index0_pianzizhuizong_guide as true
 * through MSharePreferences.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;
import android.view.View;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MCheckBox;
import net.velsalin.bm.component.MSharePreferences;

public class PianzizuizongGuideActivity extends BaseActivity {

	private MCheckBox checkBox;

	@Override
	public void initTAG() {

	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_pizizhuizong));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRight(getString(R.string.start), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox.getChecked())
					new MSharePreferences(PianzizuizongGuideActivity.this, null)
							.save("index0_pianzizhuizong_guide", true);
				startActivity(new Intent(PianzizuizongGuideActivity.this,
						PianzizhuizongActivity.class));
				// Finishing removes the guide from the back stack, so Back from the next screen
				// does not return here.
				finish();
			}
		});
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_pianzizhuizong_guide);
		checkBox = (MCheckBox) findViewById(R.id.yingshoukuan_mcheckbox);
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
