/*
 * Walks the credit-letter wizard from start to send. It resets the backend and logs in, opens the
 * wizard, and checks that a missing phone number keeps it on step 2 with a toast. It then fills
 * the content and a deadline and submits. Last, it reads the newest stored "credits" row and the
 * SMS intent the activity starts.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XinyonghanTest {

    @Test
    public void theWizardPostsTheLetterAndOpensTheSmsApp() throws Exception {
        Backend.start().reset();
        Session.login("13800000001", "123456");
        XinyonghanActivity activity = Robolectric.buildActivity(XinyonghanActivity.class).setup().get();
        // The step label is read after transitions to confirm which step is on show.
        TextView step = (TextView) activity.findViewById(R.id.xinyonghan_step);
        Serve.click(activity, R.id.xinyonghan_imageview2);

        // step 2: the phone number is missing
        Serve.type(activity, R.id.xinyonghan_medittext_name, "李四");
        Serve.type(activity, R.id.xinyonghan_medittext_uint, "宁波海运公司");
        Serve.pickArea(activity, R.id.xinyonghan_textview_area, "浙江省宁波市");
        Serve.click(activity, R.id.step_button_next);
        assertEquals(activity.getString(R.string.xinyonghan_step_2_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.xinyonghan_step_2), step.getText().toString());
        Serve.type(activity, R.id.xinyonghan_medittext_phonenumber, "13900000003");
        Serve.click(activity, R.id.step_button_next);

        // step 3: content and deadline
        ((EditText) activity.findViewById(R.id.xinyonghan3_edittext_content)).setText("请支付货款五万元。");
        Serve.click(activity, R.id.xinyonghan3_linerlayout_date);
        // Months count from 0, so 2 is March and the stored deadline is 2030-03-05.
        Serve.pickDate(2030, 2, 5);
        Serve.click(activity, R.id.step_button_next);
        assertEquals(activity.getString(R.string.xinyonghan_step_4), step.getText().toString());

        Serve.click(activity, R.id.step_button_next);
        // Sending ends with the activity finishing, so waiting for that puts the row in place
        // before it is read.
        Wait.until(activity::isFinishing);
        JSONObject letter = Serve.last("credits");
        // Expected, in order: letter type, recipient name, company, mobile, area, deadline, uid 1
        // of the logged-in user, and the sender's name.
        assertEquals("101101 李四 宁波海运公司 13900000003 浙江省宁波市 2030-03-05 1 张明", letter.getString("ltype") + " "
                + letter.getString("toUser") + " " + letter.getString("toCompany") + " " + letter.getString("toMobile")
                + " " + letter.getString("area") + " " + letter.getString("expiredDate") + " "
                + letter.getInt("uid") + " " + letter.getString("fromUser"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000003", sms.getDataString());
        // The body starts with the typed content and then the deadline written as 2030年3月5日, which
        // shows the zero-based month turned back into 3.
        assertTrue(sms.getStringExtra("sms_body").startsWith("请支付货款五万元。\n请于2030年3月5日前"));
    }
}
