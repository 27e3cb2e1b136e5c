/*
 * An empty BaseFragment subclass: every hook does nothing and initView returns null, so it
 * provides no view of its own.
 */
package net.velsalin.bm.index1;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.velsalin.bm.component.BaseFragment;

/**
 * 订阅
 *
 */
public class DingyueFragment extends BaseFragment{

	@Override
	public void initTAG() {

	}

	@Override
	public void initTitle() {

	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		return null;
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
