/*
 * Drives the report screens under Robolectric: one test fills a detail screen from a bean passed
 * as the "data" extra and reads two text views, and the other walks the report wizard end to end.
 * The wizard test resets the backend and logs in before building the activity, then checks that an
 * empty first step is refused. It fills the form, answers the area and gallery pickers, ticks the
 * step-3 checkbox and submits. Last, it checks the newest stored "liars" row and that the
 * confirmation dialog opens MyInfoActivity.
 */
package net.velsalin.bm.index0.serve;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.javabean.PianzizhuizongData;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.user.MyInfoActivity;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PianzizhuizongTest {

    @Test
    public void aRecordWithoutImagesShowsItsText() throws Exception {
        PianzizhuizongData data = new PianzizhuizongData();
        data.name = "赵六";
        data.unit = "广州某贸易公司";
        data.anonymous = "3201";
        data.userName = "张明";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PianzizhuizongDetailActivity.class).putExtra("data", data);
        // setup() runs create, start and resume, so the views already hold the bean's values when
        // they are read.
        PianzizhuizongDetailActivity activity = Robolectric.buildActivity(PianzizhuizongDetailActivity.class, intent).setup().get();
        assertEquals("赵六", ((TextView) activity.findViewById(R.id.pianzizhuizong_detail_name)).getText().toString());
        assertEquals("张明", ((TextView) activity.findViewById(R.id.pianzizhuizong_detail_provider)).getText().toString());
    }

    @Test
    public void theReportIsUploadedWithItsPhotoAndMyReportsOpen() throws Exception {
        Backend.start().reset();
        // Logging in before the activity is built matters, because the stored row is expected to
        // carry uid 1.
        Session.login("13800000001", "123456");
        PianzizhuizongActivity activity = Robolectric.buildActivity(PianzizhuizongActivity.class).setup().get();
        Serve.click(activity, R.id.step_button_next);
        // Next on an empty first step must raise the detail-info toast instead of advancing.
        assertEquals(activity.getString(R.string.alert_detail_info), ShadowToast.getTextOfLatestToast());

        Serve.type(activity, R.id.pianzizhuizong_medittext_name, "赵六");
        ((EditText) activity.findViewById(R.id.pianzizhuizong_edittext_truth)).setText("收货后失联");
        Serve.pickArea(activity, R.id.pianzizhuizong_textview_area, "广东省广州市");
        Serve.click(activity, R.id.step_button_next);

        // step 2: one photo from the gallery picker
        File photo = new File(activity.getCacheDir(), "photo.png");
        // A real 40x40 PNG is written and closed before the picker result hands its path to the
        // activity.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.getLocalPicture();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // startActivityForResult also lands in the plain started-activity queue, so it is drained
        // here; this lets the later getNextStartedActivity return the MyInfoActivity intent rather
        // than the gallery one.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(8, gallery.getIntExtra("number", 0));
        HashMap<Integer, String> picked = new HashMap<Integer, String>();
        picked.put(0, photo.getPath());
        // The activity expects the picked images as a HashMap from index to file path under
        // "data".
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        Serve.click(activity, R.id.step_button_next);
        activity.findViewById(R.id.pianzizhuizong3_mchekbox).performClick();
        Serve.click(activity, R.id.step_button_next);

        // the upload's progress dialog, then the "go to my reports?" one
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sure_button) != null);
        JSONObject liar = Serve.last("liars");
        // Fields are joined with spaces so one failure shows them all; remarks comes from the
        // truth text, and anonymous is expected as 3200.
        assertEquals("赵六 广东省广州市 收货后失联 3200 1", liar.getString("name") + " " + liar.getString("area") + " "
                + liar.getString("remarks") + " " + liar.getString("anonymous") + " " + liar.getInt("uid"));
        // imgs is a comma-separated list, and one photo gives one entry.
        assertEquals(1, liar.getString("imgs").split(",").length);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sure_button).performClick();
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyInfoActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(4, mine.getIntExtra("type", 0));
    }
}
