/*
 * Introduction screen for the XinyonghanActivity form. The right title button opens that form and
 * finishes the guide, but first saves index0_xinyonghan_guide as true when the check box is
 * ticked. The lifecycle hooks are empty, so all the work happens in the listener set up in
 * initTitle.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;
import android.view.View;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MCheckBox;
import net.velsalin.bm.component.MSharePreferences;

public class XinyonghanGuideActivity extends BaseActivity {

	private MCheckBox checkBox;
	
	@Override
	public void initTAG() {
		
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_xinyonghancuikuan));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRight(getString(R.string.start), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is written only when the box is ticked. An unticked box writes nothing,
				// so any earlier saved value stays as it was.
				if(checkBox.getChecked())
					new MSharePreferences(XinyonghanGuideActivity.this, null).save("index0_xinyonghan_guide", true);
				startActivity(new Intent(XinyonghanGuideActivity.this, XinyonghanActivity.class));
				finish();
			}
		});
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_xinyonghan_guide);
		checkBox = (MCheckBox) findViewById(R.id.xinyonghanguide_mcheckbox);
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
