/*
 * Shows the loading layout as soon as it is created, then calls refreshView so the subclass can
 * fill or update it.
 */
package net.velsalin.bm.component;

import android.app.Activity;
import android.os.Bundle;

import net.velsalin.bm.R;

public abstract class BaseProgressActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toast_loding);
		refreshView();
	}
	
	public abstract void refreshView();

}
