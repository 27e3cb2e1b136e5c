/*
 * ViewPager subclass with no added behaviour, created from a layout with attributes.
 */
package net.velsalin.bm.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MViewPager extends ViewPager{

	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
