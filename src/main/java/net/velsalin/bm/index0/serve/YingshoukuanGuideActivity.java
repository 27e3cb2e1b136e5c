/*
 * Shows a guide before the receivable search. The title bar's right button opens
 * YingshoukuanSearchActivity and then closes this screen. If the checkbox is ticked, it first
 * stores true under "index0_yingshoukuan_guide" in shared preferences.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;
import android.view.View;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MCheckBox;
import net.velsalin.bm.component.MSharePreferences;

public class YingshoukuanGuideActivity extends BaseActivity{
	
	private MCheckBox checkBox;

	@Override
	public void initTAG() {
	}
	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_yingshoukuan));
		setLeft(R.drawable.ic_arrow_back_white_48dp,null);
		setRight(getString(R.string.start),new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(checkBox.getChecked()){
					new MSharePreferences(YingshoukuanGuideActivity.this, null).save("index0_yingshoukuan_guide", true);
				}
				startActivity(new Intent(YingshoukuanGuideActivity.this,YingshoukuanSearchActivity.class));
				// Finishing removes the guide from the back stack, so pressing back in the search
				// screen does not return here.
				finish();
			}});
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_yingshoukuan_guide);
		checkBox = (MCheckBox)findViewById(R.id.yingshoukuan_mcheckbox);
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
