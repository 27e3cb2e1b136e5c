package net.velsalin.bm.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MNToastTest {

	/** TIME_ALLTIME shows the toast again every tick until cancelToast. */
	@Test
	public void allTimeToastShowsUntilCancelled() {
		MNToast toast = new MNToast(RuntimeEnvironment.getApplication());
		toast.setType(MNToast.TYPE_LOGDING, MNToast.TIME_ALLTIME);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(3, ShadowToast.shownToastCount());

		toast.cancelToast();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(3, ShadowToast.shownToastCount());
	}

	/** TIME_SHORT keeps the toast up for its second, then hides it. */
	@Test
	public void shortToastStaysUpForItsSecond() {
		Context context = RuntimeEnvironment.getApplication();
		new MNToast(context).setType(MNToast.TYPE_FINISH, MNToast.TIME_SHORT);
		Toast shown = ShadowToast.getLatestToast();
		// setType first cancels what the toast showed before; only a later cancel counts here
		ReflectionHelpers.setField(shadowOf(shown), "cancelled", false);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertFalse(shadowOf(shown).isCancelled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(shadowOf(shown).isCancelled());
	}
}
