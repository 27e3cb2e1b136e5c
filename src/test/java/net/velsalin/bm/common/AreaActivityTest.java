/*
 * Walks AreaActivity's province, city and district lists, which sit on ViewPager pages: each pick
 * adds the next page, and picking again on an earlier page drops the pages after it. Picking a
 * district finishes the activity with RESULT_OK and the joined names in the "area" extra. The pick
 * helper idles the main looper and then clicks a row of activity.views, found by its Node name.
 */
package net.velsalin.bm.common;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AreaActivityTest {

    /** assets/area.plist gives the provinces ("全部" first); after a step back, a district's full name returns. */
    @Test
    public void provinceCityDistrictWithABackStepIsReturned() {
        AreaActivity activity = Robolectric.buildActivity(AreaActivity.class).setup().get();
        // The pager's adapter is not there straight after setup, so Wait.until idles the main
        // looper until both pager and adapter exist.
        Wait.until(() -> activity.findViewById(R.id.area_viewPager) != null
                && ((ViewPager) activity.findViewById(R.id.area_viewPager)).getAdapter() != null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.area_viewPager);
        // Before any pick there is only the province page.
        assertEquals(1, pager.getAdapter().getCount());
        List<String> provinces = new ArrayList<String>();
        for (int i = 0; i < activity.views.get(0).getCount(); i++) {
            provinces.add(((AreaActivity.Node) activity.views.get(0).getItemAtPosition(i)).name);
        }
        assertEquals(Arrays.asList("全部", "广东省", "浙江省", "江苏省"), provinces);
        pick(activity, 0, "浙江省");
        pick(activity, 1, "杭州市");
        // The province and city picks grew the pager to three pages (province, city, district) and
        // moved it to the last one, index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        // back to the provinces: another province drops the pages after it
        pager.setCurrentItem(0);
        pick(activity, 0, "广东省");
        // Picking 广东省 on page 0 cut the old city and district pages, leaving the province page and
        // its new city page: 2.
        assertEquals(2, pager.getAdapter().getCount());
        pick(activity, 1, "广州市");
        pick(activity, 2, "天河区");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result joins the three names with no separator: 广东省 + 广州市 + 天河区.
        assertEquals("广东省广州市天河区", shadowOf(activity).getResultIntent().getStringExtra("area"));
    }

    /** Taps the named row of the list on the given page. */
    private static void pick(AreaActivity activity, int page, String name) {
        // Runs any work posted by the previous pick before the list for this page is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.views.get(page);
        for (int i = 0; i < list.getCount(); i++) {
            if (((AreaActivity.Node) list.getItemAtPosition(i)).name.equals(name)) {
                // The row is clicked by position and id alone, with no child view, so it works
                // whether or not that row is laid out.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Names the missing row and page, rather than letting a later count assertion fail.
        throw new AssertionError("no " + name + " on page " + page);
    }
}
