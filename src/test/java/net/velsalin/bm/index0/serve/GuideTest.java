/*
 * Runs each of four guide screens as the seeded user. Each guide's box is ticked and the title
 * bar's right text is pressed; the test then checks that the matching service screen starts, the
 * guide finishes and its flag is stored as true in the BUSINESS_MANAGER preferences. The arrays
 * are parallel: index i gives the guide, its target, its checkbox id and its preference key. After
 * the preferences are cleared, an unticked guide must leave its flag unset.
 */
package net.velsalin.bm.index0.serve;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import net.velsalin.bm.R;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void startOpensTheServiceAndATickedBoxIsKept() throws Exception {
        Backend.start().reset();
        Session.login("13800000001", "123456");
        Class<?>[][] guides = {{XinyonghanGuideActivity.class, XinyonghanActivity.class},
                {PianzizuizongGuideActivity.class, PianzizhuizongActivity.class},
                {YingshoukuanGuideActivity.class, YingshoukuanSearchActivity.class},
                {YujingchaxunGuideActivity.class, YujingchaxunActivity.class}};
        int[] boxes = {R.id.xinyonghanguide_mcheckbox, R.id.yingshoukuan_mcheckbox, R.id.yingshoukuan_mcheckbox,
                R.id.yujingchaxun_guide_mcheckbox};
        String[] keys = {"index0_xinyonghan_guide", "index0_pianzizhuizong_guide", "index0_yingshoukuan_guide",
                "index0_yujingchaxun_guide"};
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("BUSINESS_MANAGER", Context.MODE_PRIVATE);
        for (int i = 0; i < guides.length; i++) {
            // The array holds Class<?>, so the cast is unchecked; every entry in the first column
            // is an Activity subclass.
            @SuppressWarnings("unchecked")
            Activity guide = Robolectric.buildActivity((Class<Activity>) guides[i][0]).setup().get();
            guide.findViewById(boxes[i]).performClick();
            Serve.click(guide, R.id.title_right_text);
            assertEquals(guides[i][1].getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
            assertTrue(guide.isFinishing());
            // The key is passed as the message so a failure names the flag that was not saved.
            assertTrue(keys[i], prefs.getBoolean(keys[i], false));
        }

        // commit writes synchronously, so the cleared state is in place before the next guide is
        // built.
        prefs.edit().clear().commit();
        Activity unticked = Robolectric.buildActivity(XinyonghanGuideActivity.class).setup().get();
        Serve.click(unticked, R.id.title_right_text);
        // The flag is read with false as the default, so a missing key counts as not saved.
        assertFalse(prefs.getBoolean("index0_xinyonghan_guide", false));
    }
}
