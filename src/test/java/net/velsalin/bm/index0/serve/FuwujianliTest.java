/*
 * Opens FuwujianliActivity as the seeded user after a backend reset and waits for its four-page
 * pager. It then turns to the last page, checks which page dot is marked, and checks that a
 * hotline row's click starts a dial intent for that number.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FuwujianliTest {

    @Test
    public void theLastPageListsTheHotlinesAndATapDials() throws Exception {
        Backend.start().reset();
        Session.login("13800000001", "123456");
        FuwujianliActivity activity = Robolectric.buildActivity(FuwujianliActivity.class).setup().get();
        Wait.until(() -> activity.findViewById(R.id.guide_viewpager) != null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Idling the main looper runs the work the page change queued, so the dots are updated
        // before they are read.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Page index 3 marks the fourth dot with the selected style while the first dot goes back
        // to the plain one.
        assertEquals(R.drawable.circle_select_back_style,
                shadowOf(activity.findViewById(R.id.fuwujianli_circle_4).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circle_back_style,
                shadowOf(activity.findViewById(R.id.fuwujianli_circle_1).getBackground()).getCreatedFromResId());

        TextView first = (TextView) activity.findViewById(R.id.fuwujianli_textview_1);
        assertEquals("服务热线 : 4008001234", first.getText().toString());
        first.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in; the tel: URI carries the
        // digits shown after the row's label.
        assertEquals("tel:4008001234", dial.getDataString());
    }
}
