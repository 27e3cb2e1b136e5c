/*
 * Robolectric tests of TourongzibiaoActivity for the personal (GEREN) and company (DANWEI)
 * categories, each starting from a reset Backend and a logged-in session. Helpers open the
 * activity with a category extra, fill MEditText fields and pick dates through the latest
 * DatePickerDialog. post() taps the title bar's right text, waits for the activity to finish and
 * returns the last row of the backend's "borrows" table. The tests check the stored fields, that a
 * company form is refused until its company fields are set, and that Back asks before leaving.
 */
package net.velsalin.bm.Index2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loan application form, personal and company. */
@RunWith(RobolectricTestRunner.class)
public class TourongzibiaoActivityTest {

    /**
     * Kept from setUp so that post() can read the backend's stored tables.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login("13800000002", "123456");
    }

    private static TourongzibiaoActivity open(int category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourongzibiaoActivity.class)
                .putExtra("category", category);
        return Robolectric.buildActivity(TourongzibiaoActivity.class, intent).setup().get();
    }

    private static void fill(Activity activity, int id, String text) {
        ((MEditText) activity.findViewById(id)).setText(text);
    }

    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 5 is shown and posted as the sixth month.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper work before the caller reads the chosen date.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fields both kinds of application need. */
    private static void fillCommon(Activity activity) {
        fill(activity, R.id.name, "李华");
        fill(activity, R.id.address, "上海市浦东新区世纪大道2号");
        fill(activity, R.id.zongjiazhi, "300");
        ((EditText) activity.findViewById(R.id.yinghangjiedai)).setText("无");
        fill(activity, R.id.jiekuanzonge, "80");
        fill(activity, R.id.jiekuanedu, "50");
        pickDate(activity, R.id.jiekuanshijian, 2015, 5, 1);
        fill(activity, R.id.jiekuanyongtu, "购置设备");
        fill(activity, R.id.liren, "40");
    }

    /** Posts the form and returns the application the stand-in stored. */
    private JSONObject post(TourongzibiaoActivity activity) throws Exception {
        activity.findViewById(R.id.title_right_text).performClick();
        // Finishing is taken as the sign that the post completed, so the newest element of borrows
        // is the one just sent.
        Wait.until(activity::isFinishing);
        JSONArray borrows = backend.table("borrows");
        return borrows.getJSONObject(borrows.length() - 1);
    }

    @Test
    public void aPersonalApplicationIsPostedWithItsDateAndBoxes() throws Exception {
        TourongzibiaoActivity activity = open(TourongzibiaoActivity.GEREN);
        // The company-only section is hidden on a personal form.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_danwei).getVisibility());
        fillCommon(activity);
        assertEquals("2015年6月1日", ((TextView) activity.findViewById(R.id.jiekuanshijian)).getText().toString());
        // Tapping diyawu reveals its value field, which is filled before posting.
        activity.findViewById(R.id.diyawu).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_diyawu).getVisibility());
        fill(activity, R.id.diyawujiazhi, "120");

        JSONObject borrow = post(activity);
        // Codes and the date are stored as strings and uid as a number; the phone equals the
        // number used to log in during setUp.
        assertEquals("300300", borrow.getString("typeOfLoan"));
        assertEquals("2015年6月1日", borrow.getString("jkTime"));
        assertEquals("3200", borrow.getString("yfdyw"));
        assertEquals("3201", borrow.getString("kftgdbr"));
        assertEquals("13800000002", borrow.getString("phone"));
        assertEquals(2, borrow.getInt("uid"));
    }

    @Test
    public void aCompanyApplicationNeedsItsCompanyFieldsAndPostsItsType() throws Exception {
        TourongzibiaoActivity activity = open(TourongzibiaoActivity.DANWEI);
        fillCommon(activity);
        // Posting with only the common fields shows the tourongzi_info toast and leaves the
        // activity open.
        activity.findViewById(R.id.title_right_text).performClick();
        assertEquals(activity.getString(R.string.tourongzi_info), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        pickDate(activity, R.id.zhuceshijian, 2008, 2, 1);
        fill(activity, R.id.zhucezijin, "500");
        fill(activity, R.id.nianchanzhi, "3000");
        fill(activity, R.id.yuangongrenshu, "120");
        fill(activity, R.id.jingyingleixing, "机械制造");
        // The type dialog's pianzizhuizong_zhongjian entry sets the field's shown text and later
        // posts as typeOfEnterprise.
        activity.findViewById(R.id.qiyeleixing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pianzizhuizong_zhongjian).performClick();
        assertEquals("实业", ((TextView) activity.findViewById(R.id.qiyeleixing)).getText().toString());

        JSONObject borrow = post(activity);
        assertEquals("300301", borrow.getString("typeOfLoan"));
        assertEquals("300401", borrow.getString("typeOfEnterprise"));
        assertEquals("2008年3月1日", borrow.getString("zcTime"));
    }

    @Test
    public void backAsksBeforeLeavingTheForm() {
        TourongzibiaoActivity activity = open(TourongzibiaoActivity.GEREN);
        // Back alone must not finish the activity; only the dialog's sure_button does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
