/*
 * Drives the login, register and forgot-password screens under Robolectric against the Backend.
 * The tests check toasts, whether the screen finishes, which activity was started, UserData and
 * the saved preferences. Each test builds a fresh LoginActivity. A click on a link only records
 * the intent and launches nothing, so the register and forget tests build the target activity
 * themselves. setUp resets the backend and clears UserData first, so a login left over from one
 * test cannot satisfy the next test's null check or name check.
 */
package net.velsalin.bm.guide;

import android.widget.EditText;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.component.MSharePreferences;
import net.velsalin.bm.index.IndexActivity;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register an account, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // The tests rely on this giving every run the same seeded accounts, such as the one that
        // logs in with the seeded password.
        Backend.start().reset();
        UserData.clear();
    }

    /**
     * This works only where the id itself names an EditText; the cast fails on a wrapper view,
     * which is why typeM exists.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types into an MEditText (its inner field). */
    private static void typeM(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.medittext_content)).setText(text);
    }

    @Test
    public void loginCatchesAnEmptyFieldStaysOnAWrongPasswordAndSavesTheLoginForAutoLogin() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before any click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username_edittext, "13800000001");
        login.findViewById(R.id.login_login_button).performClick();
        // The password field is still empty, so the check fails before any request is sent and the
        // toast can be read at once, without waiting.
        assertEquals(login.getString(R.string.register_password_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_password_edittext, "wrong");
        login.findViewById(R.id.login_login_button).performClick();
        // A wrong password does reach the backend, so the toast comes back later and has to be
        // waited for; afterwards the screen must stay open and no user may be stored.
        Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(UserData.getInstance());

        type(login, R.id.login_password_edittext, "123456");
        login.findViewById(R.id.login_login_button).performClick();
        // A successful login finishes LoginActivity after starting IndexActivity, so finishing is
        // the signal to wait for.
        Wait.until(login::isFinishing);
        assertEquals(IndexActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000001", UserData.getInstance().name);
        // The login is stored in the "user" preferences under the keys username and password, with
        // the password as typed.
        MSharePreferences user = new MSharePreferences(login, "user");
        assertEquals("13800000001", user.get("username", String.class));
        assertEquals("123456", user.get("password", String.class));
    }

    @Test
    public void registerRefusesATakenNumberAndTheNewAccountCanLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click only records the intent, which is why RegisterActivity is built separately
        // below.
        login.findViewById(R.id.login_register_textview).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // This number already belongs to a seeded account, so the submit is refused with a toast
        // and the screen stays open.
        typeM(register, R.id.register_medittext_phonenumber, "13800000001");
        typeM(register, R.id.register_medittext_password, "abc123");
        typeM(register, R.id.register_medittext_password_again, "abc123");
        register.findViewById(R.id.title_right_text).performClick();
        Wait.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());

        // Only the number changes; both password fields still hold what was typed above.
        typeM(register, R.id.register_medittext_phonenumber, "13900000009");
        register.findViewById(R.id.title_right_text).performClick();
        Wait.until(register::isFinishing);

        // The same LoginActivity is reused, and logging in with the password chosen at
        // registration shows that the account reached the backend.
        type(login, R.id.login_username_edittext, "13900000009");
        type(login, R.id.login_password_edittext, "abc123");
        login.findViewById(R.id.login_login_button).performClick();
        Wait.until(login::isFinishing);
        assertEquals("13900000009", UserData.getInstance().name);
    }

    @Test
    public void forgotPasswordCatchesAShortNumberAndResetsAGoodOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forgetPSS_textview).performClick();
        assertEquals(ForgetActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        typeM(forget, R.id.forget_medittext_phonenumber, "1380000");
        forget.findViewById(R.id.title_right_text).performClick();
        // Seven digits fail the length check before any request is sent, so the toast is checked
        // without waiting.
        assertEquals(forget.getString(R.string.phonenumber_not_11wei), ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());

        typeM(forget, R.id.forget_medittext_phonenumber, "13800000002");
        forget.findViewById(R.id.title_right_text).performClick();
        Wait.until(forget::isFinishing);
        // The reset is checked in the backend's users row: the new password must be exactly six
        // digits and differ from the seeded one, so a reset that changed nothing would fail.
        String password = Backend.get().first("users", "userName", "13800000002").getString("password");
        assertTrue(password.matches("\\d{6}") && !password.equals("123456"));
    }
}
