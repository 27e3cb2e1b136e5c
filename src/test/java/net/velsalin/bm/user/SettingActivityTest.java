/*
 * Robolectric tests for SettingActivity's two cache-clearing actions and for AboutActivity's
 * version line; setUp starts and resets the Backend and logs in first.
 */
package net.velsalin.bm.user;

import android.os.Looper;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.io.StoryPath;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Settings (clearing the caches) and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start().reset();
        Session.login("13800000001", "123456");
    }

    /**
     * Creates an empty file in dir, which must already exist; a file that exists already is kept
     * as it is.
     */
    private static File file(String dir, String name) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    @Test
    public void theImageCacheAndTheWebCacheAreClearedEachWithItsMessage() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_clear_pic).performClick();
        // The image-cache message shows only after main-looper work, so two seconds of it are run;
        // the data clearing below is checked without waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("图片缓存已清除", Session.toast());

        // One file each in the web cache folder and in the app's cache folder, to see that
        // clearing deletes both.
        File web = file(StoryPath.getCacheDir(activity, "web"), "page");
        File data = file(activity.getCacheDir().getPath(), "data");
        activity.findViewById(R.id.setting_clear_data).performClick();
        assertEquals("网页和数据缓存已清除", Session.toast());
        assertFalse(web.exists());
        assertFalse(data.exists());
    }

    @Test
    public void aboutShowsTheVersionOfThePackage() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
    }
}
