/*
 * Drives FirstActivity's start-up against Backend. A declined forced update closes the app with
 * nothing started, and an update check that cannot connect still leads a first run into the guide.
 * A saved login opens IndexActivity, while a wrong password or a log-off sends the next start to
 * LoginActivity. nextScreen idles in 200 ms steps until FirstActivity starts something; savedLogin
 * writes the preferences a later start reads. UserData is cleared before each test, so one test's
 * login does not carry over.
 */
package net.velsalin.bm.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.component.MSharePreferences;
import net.velsalin.bm.constant.TAGConstant;
import net.velsalin.bm.index.IndexActivity;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up: update check, first run guide, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from a reset Backend; some then change its config row before
        // FirstActivity reads it.
        Backend.start().reset();
        UserData.clear();
    }

    /** Starts the splash and runs its timers until it opens the next screen. */
    static Intent nextScreen(Activity activity) {
        // Moving the clock 200 ms per poll lets the splash's delayed messages run. peek leaves the
        // intent queued, so it can be taken after the loop.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void declinedForcedUpdateClosesTheApp() throws Exception {
        // lastversion 2 with forceupdate "1" in the config row is what brings up the forced-update
        // dialog in this test.
        Backend.get().table("config").getJSONObject(0).put("lastversion", 2).put("forceupdate", "1");
        Activity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // The update check answers over HTTP, so the dialog appears some time after setup.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.version_update_force),
                ((TextView) offer.findViewById(R.id.sure_content)).getText().toString());
        // Cancel on a forced update finishes the activity at once.
        offer.findViewById(R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());
        // Five seconds of delayed work still start nothing, so the finish also stops the splash
        // from moving on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unreachableUpdateHostGoesOnAndFirstRunOpensTheGuideWhoseLastPageOpensLogin() {
        String port = System.getProperty("http.proxyPort");
        // The port is changed only while FirstActivity starts; the finally puts the old value back
        // so later requests are unaffected.
        System.setProperty("http.proxyPort", "1");
        Intent next;
        try {
            next = nextScreen(Robolectric.buildActivity(FirstActivity.class).setup().get());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // A log under this tag marks the failed check; the next assertion shows that start-up went
        // on to the guide anyway.
        assertFalse(ShadowLog.getLogsForTag("======").isEmpty()); // FirstActivity's connectError
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        // Six guide pages; the last is index 5.
        assertEquals(6, pager.getAdapter().getCount());
        // Jumping without smooth scroll and then idling lets the pager create the last page's
        // view.
        pager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's children do not map to pages by index, so each child that has a click
        // listener is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /** A later start (the guide was seen) with a saved login. */
    private static MSharePreferences savedLogin() {
        // Only created, not set up: it serves as a Context for the preferences.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // not_first set to true in the APP preferences skips the guide on this start.
        new MSharePreferences(any, TAGConstant.APP).save("not_first", true);
        MSharePreferences user = new MSharePreferences(any, "user");
        user.save("username", "13800000001");
        user.save("password", "123456");
        return user;
    }

    @Test
    public void savedLoginOnALaterStartGoesStraightToIndex() {
        MSharePreferences user = savedLogin();
        Intent next = nextScreen(Robolectric.buildActivity(FirstActivity.class).setup().get());
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        // The auto-login put the account's user into UserData, with id 1.
        assertEquals(1, UserData.getInstance().id);

        // The same preferences, changed after the first start, make the next start's auto-login
        // fail.
        user.save("password", "wrong");
        next = nextScreen(Robolectric.buildActivity(FirstActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logOffFromTheSideMenuSendsTheNextStartToLogin() {
        savedLogin();
        Intent next = nextScreen(Robolectric.buildActivity(FirstActivity.class).setup().get());
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        // Log-off opens LoginActivity at once; the second nextScreen shows it also changed what
        // the next start reads.
        index.findViewById(R.id.left_user_log_off).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(index).getNextStartedActivity().getComponent().getClassName());

        next = nextScreen(Robolectric.buildActivity(FirstActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
