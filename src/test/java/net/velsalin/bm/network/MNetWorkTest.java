/*
 * Drives MNetWork's getJson and postJson and the two multipart upload tasks against the local
 * Backend, from a bare activity. Every call reports through a NetWorkInterface. record() writes
 * whatever arrives into the one-slot result, and each test waits with Wait.until until that slot
 * is set, so the slot must be cleared before each call. The tests cover parse failures versus
 * connection failures, Chinese parameters, server states other than 1, the dialogs of overlapping
 * posts, and cancelling an upload with Back before its work runs.
 */
package net.velsalin.bm.network;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.KeyEvent;

import net.velsalin.bm.R;
import net.velsalin.bm.Session;

import net.velsalin.bm.Wait;
import net.velsalin.bm.component.MGridViewInterface;
import net.velsalin.bm.javabean.ErrorData;
import net.velsalin.bm.javabean.JSONStateObject;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.javabean.VersionData;
import net.velsalin.bm.parse.LoginParse;
import net.velsalin.bm.parse.PianzizuizongSearchParse;
import net.velsalin.bm.parse.VersionParse;
import net.velsalin.bm.stub.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MNetWorkTest {

    /**
     * Base address; each test appends its path to it.
     */
    private static final String SERVER = "http://localhost:8765/";
    /**
     * Written by the callbacks; null means no answer has arrived yet.
     */
    private final Object[] result = new Object[1];
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start().reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private NetWorkInterface record() {
        return new NetWorkInterface() {
            public void success(Object o) {
                result[0] = o;
            }

            public void error(Object o) {
                // Non-ErrorData errors collapse to "error", so a parse failure is told apart from
                // both a server error and connectError.
                result[0] = o instanceof ErrorData ? o : "error";
            }

            public void connectError() {
                result[0] = "connectError";
            }

            public void netWorkDisable() {
                result[0] = "netWorkDisable";
            }
        };
    }

    /**
     * Clears the slot, starts a GET with no parameters, and blocks until a callback has filled the
     * slot.
     */
    private Object get(String path, net.velsalin.bm.parse.Parse parse) {
        result[0] = null;
        MNetWork.getInstance().getJson(activity, "t", SERVER + path, new HashMap<String, String>(), parse, null, record(), null);
        Wait.until(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void getParsesTheAnswerAndSeparatesParseFromConnectionFailures() {
        // The config answer parses with VersionParse, giving lastVersion 1.
        assertEquals(1, ((VersionData) get("androidConfig.json", new VersionParse())).lastVersion);
        // The same answer fails LoginParse and arrives through error, not connectError.
        assertEquals("error", get("androidConfig.json", new LoginParse()));
        // An unknown path is reported as a connection failure.
        assertEquals("connectError", get("api/no_such_call", new VersionParse()));
    }

    @Test
    public void getSendsChineseValuesIntact() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", "孙某");
        map.put("area", "浙江省杭州市");
        MNetWork.getInstance().getJson(activity, "t", SERVER + "api/cmc_liarSearch", map, new PianzizuizongSearchParse(), null, record(), null);
        Wait.until(() -> result[0] != null);
        // The backend returns 2 records only if both Chinese values arrived intact.
        assertEquals(2, ((List) ((JSONStateObject) result[0]).getReponse()).size());
    }

    @Test
    public void postTurnsAStateOtherThanOneIntoTheServersError() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", "13800000001");
        map.put("password", "wrong");
        MNetWork.getInstance().postJson(activity, "t", SERVER + "api/login", map, new LoginParse(), record());
        Wait.until(() -> result[0] != null);
        // A state other than 1 reaches error as ErrorData carrying the server's message.
        assertEquals("用户名或密码错误", ((ErrorData) result[0]).msg);

        // Without this reset, Wait would return at once with the first answer.
        result[0] = null;
        map.put("password", "123456");
        MNetWork.getInstance().postJson(activity, "t", SERVER + "api/login", map, new LoginParse(), record());
        Wait.until(() -> result[0] != null);
        assertTrue(result[0] instanceof UserData);
    }

    @Test
    public void overlappingPostsEachHideTheirOwnDialog() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", "13800000001");
        map.put("password", "123456");
        // An array so the anonymous callbacks can increment the count.
        int[] answers = new int[1];
        Dialog[] dialogs = new Dialog[2];
        for (int i = 0; i < 2; i++) {
            MNetWork.getInstance().postJson(activity, "t", SERVER + "api/login", map, new LoginParse(), new NetWorkInterface() {
                public void success(Object o) {
                    answers[0]++;
                }

                public void error(Object o) {
                }

                public void connectError() {
                }

                public void netWorkDisable() {
                }
            });
            // Each post shows its own dialog, captured right after the call while it is the latest
            // one.
            dialogs[i] = ShadowDialog.getLatestDialog();
        }
        Wait.until(() -> answers[0] == 2);
        // Once both answers are in, neither dialog may still be showing.
        assertFalse(dialogs[0].isShowing());
        assertFalse(dialogs[1].isShowing());
    }

    /** Presses Back on an upload's dialog before its work has begun, then lets the work run. */
    private String backBeforeStart(AsyncTask<Map<String, String>, Integer, String> upload) {
        // This executor only records the task's runnable, so the background work waits until the
        // test runs it.
        Runnable[] work = new Runnable[1];
        upload.executeOnExecutor(r -> work[0] = r, new HashMap<String, String>());
        // Back reaches the progress dialog after onPreExecute has shown it but before any work has
        // run.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The recorded work then runs, and the wait below lets the cancelled task close its
        // dialog.
        work[0].run();
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Returns the text of the latest toast.
        return Session.toast();
    }

    @Test
    public void backBeforeAnUploadHasStartedCancelsIt() throws Exception {
        String cancelled = activity.getString(R.string.alreay_cancel);
        assertEquals(cancelled, backBeforeStart(new HttpMultipartPost(activity, SERVER + "androidConfig.json",
                new ArrayList<MGridViewInterface.DataForm>())));
        // Clears the recorded toasts so the second check reads only its own toast.
        ShadowToast.reset();
        assertEquals(cancelled, backBeforeStart(new HttpMultipartPostForHead(activity, SERVER + "androidConfig.json",
                File.createTempFile("face", ".jpg").getPath())));
    }
}
