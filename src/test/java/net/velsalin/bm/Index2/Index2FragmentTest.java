/*
 * Robolectric test of the menu button in IndexActivity's fragment tagged "2". After resetting the
 * backend and logging in, it opens that tab, taps the fragment's title_left view twice, and checks
 * that the SlidingPaneLayout opens and then closes. frames() advances the main looper and draws
 * the window between taps so the pane's slide can finish.
 */
package net.velsalin.bm.Index2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;

import net.velsalin.bm.R;
import net.velsalin.bm.index.IndexActivity;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 2's menu button (its tiles: IndexActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class Index2FragmentTest {

    /** Draws frames as a device would: the side menu slides while drawing. */
    private static void frames(IndexActivity activity) {
        View root = activity.getWindow().getDecorView();
        // A bitmap the size of the decor view gives draw() a canvas to render into on each frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty frames of 16 ms advance the looper by about 640 ms in total.
        for (int i = 0; i < 40; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    @Test
    public void theMenuButtonTogglesTheSideMenu() throws Exception {
        Backend.start().reset();
        Session.login("13800000001", "123456");
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        activity.findViewById(R.id.action_bar_tourongzi).performClick();
        // Runs queued main-looper work so the tab's fragment exists before findFragmentByTag("2")
        // is called.
        shadowOf(activity.getMainLooper()).idle();
        View menu = activity.getFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.title_left);
        SlidingPaneLayout pane = (SlidingPaneLayout) activity.findViewById(R.id.drawer_layout);

        menu.performClick();
        frames(activity);
        assertTrue(pane.isOpen());
        menu.performClick();
        frames(activity);
        assertFalse(pane.isOpen());
    }
}
