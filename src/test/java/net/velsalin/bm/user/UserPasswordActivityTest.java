/*
 * Robolectric tests for changing the password: change() opens UserSafeActivity, taps its password
 * item, builds UserPasswordActivity from the intent that started, fills the old password and the
 * new one twice and taps the title bar's right button. Each call builds fresh screens, so several
 * changes can run in a row within one session.
 */
package net.velsalin.bm.user;

import android.content.Context;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Account security: changing the password, which the next login then needs. */
@RunWith(RobolectricTestRunner.class)
public class UserPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start().reset();
        Session.login("13800000001", "123456");
    }

    /** Opens the password screen from account security, fills it and taps "modify". */
    private static UserPasswordActivity change(String old, String password, String again) {
        UserSafeActivity safe = Robolectric.buildActivity(UserSafeActivity.class).setup().get();
        safe.findViewById(R.id.user_detail_password).performClick();
        UserPasswordActivity activity = Robolectric.buildActivity(UserPasswordActivity.class,
                shadowOf(safe).getNextStartedActivity()).setup().get();
        ((MEditText) activity.findViewById(R.id.user_medittext_phonenumber)).setText(old);
        ((MEditText) activity.findViewById(R.id.user_medittext_password)).setText(password);
        ((MEditText) activity.findViewById(R.id.user_medittext_password_again)).setText(again);
        activity.findViewById(R.id.title_right_text).performClick();
        return activity;
    }

    @Test
    public void theOldPasswordIsCheckedTheNewOneTypedTwiceAndTheNextLoginNeedsIt() throws Exception {
        change("654321", "abc123", "abc123");
        // A wrong old password, with matching new ones, gets this message.
        assertEquals("原密码错误", Session.toast());
        // The right old password with two different new ones gets its own message.
        change("123456", "abc123", "abc124");
        assertEquals("两次输入的密码不一致", Session.toast());

        UserPasswordActivity done = change("123456", "abc123", "abc123");
        Wait.until(done::isFinishing);
        // The new password is kept in the "user" shared preferences once the screen has finished.
        assertEquals("abc123", RuntimeEnvironment.getApplication()
                .getSharedPreferences("user", Context.MODE_PRIVATE).getString("password", null));
        // a second change in the same session checks the old password against the new one
        UserPasswordActivity again = change("abc123", "xyz789", "xyz789");
        Wait.until(again::isFinishing);

        // Session.login gives null when a login fails: after two changes only the latest password
        // logs in, neither the first nor the one set in between.
        assertNull(Session.login("13800000001", "123456"));
        assertNull(Session.login("13800000001", "abc123"));
        assertNotNull(Session.login("13800000001", "xyz789"));
    }
}
