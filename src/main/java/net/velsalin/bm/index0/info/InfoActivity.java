/*
 * Info center screen that only configures its title bar, setting the title text, a left back arrow
 * with a null listener and a disabled right button; the other BaseActivity hooks do nothing.
 */
package net.velsalin.bm.index0.info;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;

public class InfoActivity extends BaseActivity {

	@Override
	public void initTAG() {
		
	}

	@Override
	public void initTitle() {
			
		setTitle(getString(R.string.title_infocenter));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();

	}

	@Override
	public void initView() {

		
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
