package net.velsalin.bm.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;

import net.velsalin.bm.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MHScrollViewTest {

	/** A swipe past the threshold leaves the menu open. */
	@Test
	public void longSwipeSnapsOpen() {
		MHScrollView row = row();
		int dp72 = Constant.getDP_TO_PIX(row.getContext(), 72);
		swipe(row, dp72 / 2);
		assertEquals(dp72, row.getScrollX());
	}

	/** A short swipe snaps the row shut. */
	@Test
	public void shortSwipeSnapsShut() {
		MHScrollView row = row();
		swipe(row, 2);
		assertEquals(0, row.getScrollX());
	}

	/** A row of screen-wide content and a 72 dp menu, laid out in an activity. */
	private static MHScrollView row() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MHScrollView.scorllView = null;
		MHScrollView row = new MHScrollView(activity, null);
		LinearLayout group = new LinearLayout(activity);
		group.addView(new FrameLayout(activity), new LinearLayout.LayoutParams(100, 50));
		group.addView(new FrameLayout(activity), new LinearLayout.LayoutParams(Constant.getDP_TO_PIX(activity, 72), 50));
		row.addView(group);
		activity.setContentView(row);
		shadowOf(Looper.getMainLooper()).idle();
		return row;
	}

	/** A moment later, drags the row to x and lets go, then lets the snap run to its end. */
	private static void swipe(MHScrollView row, int x) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 25, 0));
		row.scrollTo(x, 0);
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 25, 0));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			row.computeScroll();
		}
	}
}
