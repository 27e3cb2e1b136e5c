/*
 * Robolectric tests for MyUserDetailInfoActivity, the logged-in user's profile screen. setUp
 * starts and resets the Backend, logs in and keeps the activity's controller, so a test can pause
 * and resume the screen as when coming back to it. One test reads the shown fields, then changes
 * the mobile number through UserModifyInfoActivity; the other sets a head image first from the
 * picker and then from the camera, checking the stored user record and the shown image.
 */
package net.velsalin.bm.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen: the user's fields and points, changing a field, changing the head image. */
@RunWith(RobolectricTestRunner.class)
public class MyUserDetailInfoActivityTest {

    private Backend backend;
    private ActivityController<MyUserDetailInfoActivity> controller;
    private MyUserDetailInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login("13800000001", "123456");
        controller = Robolectric.buildActivity(MyUserDetailInfoActivity.class).setup();
        activity = controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserWithPointsAndBadgeAndChangesTheMobileNumber() throws Exception {
        assertEquals("张明", text(activity, R.id.user_detail_textview_name));
        assertEquals("江南贸易有限公司", text(activity, R.id.user_detail_textview_unit));
        assertEquals("zhangming@example.com", text(activity, R.id.user_detail_textview_email));
        // The points are the only field awaited: they show later than the rest.
        Wait.until(() -> "120".equals(text(activity, R.id.user_detail_textview_score)));
        ImageView badge = (ImageView) activity.findViewById(R.id.user_detail_image_user_authentication);
        assertEquals(R.drawable.vip_true, shadowOf(badge.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.user_detail_phonenumber).performClick();
        UserModifyInfoActivity modify = Robolectric.buildActivity(UserModifyInfoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("修改手机号码", text(modify, R.id.title));
        MEditText edit = (MEditText) modify.findViewById(R.id.userinfo_medittext_modify);
        // A single space counts as no number: it gets the same message as an empty field.
        edit.setText(" ");
        modify.findViewById(R.id.title_right_text).performClick();
        assertEquals("请输入手机号码", Session.toast());
        edit.setText("13912345678");
        modify.findViewById(R.id.title_right_text).performClick();
        Wait.until(modify::isFinishing);
        assertEquals("13912345678", backend.first("users", "id", 1).getString("mobile"));

        // Pausing and resuming stands for coming back from the modify screen; after it the profile
        // shows the new number.
        controller.pause().resume();
        assertEquals("13912345678", text(activity, R.id.user_detail_textview_phoneNumber));
    }

    @Test
    public void aHeadImageFromTheGalleryOrTheCameraIsUploadedAndShown() throws Exception {
        // Backend.first gives the stored record itself, so the waits below see the app's uploads
        // land in it.
        JSONObject user = backend.first("users", "id", 1);
        File picture = new File(activity.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A 40-pixel picture, so it can be told from the 30-pixel camera photo later.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        activity.findViewById(R.id.user_detail_imageview_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pianzizhuizong_picture).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is asked for exactly one image.
        assertEquals(1, picker.intent.getIntExtra("number", 0));
        HashMap<Integer, String> picked = new HashMap<Integer, String>();
        picked.put(0, picture.getAbsolutePath());
        // The result is a map from index to file path under "data", the shape the app reads the
        // picked file from.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        Wait.until(() -> !user.optString("head").isEmpty());
        String first = user.getString("head");
        // Waits until the stored attachment and the one the app keeps in UserData agree, so the
        // first upload has finished before the camera is used.
        Wait.until(() -> user.optString("attachment").equals(UserData.getInstance().attachment));

        activity.findViewById(R.id.user_detail_imageview_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pianzizhuizong_paizhao).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written to the file the capture intent named, and the result carries no
        // data, so the app must read the file itself.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out = new FileOutputStream(photo);
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Wait.until(() -> !first.equals(user.optString("head")));
        Wait.until(() -> user.optString("attachment").equals(UserData.getInstance().attachment));
        assertNotEquals(first, user.getString("head"));
        // shown: the head view gets the image the stand-in serves back (Volley's image loader delivers 100 ms later)
        ImageView head = (ImageView) activity.findViewById(R.id.user_detail_imageview_head);
        Wait.until(() -> {
            // Each round runs 100 ms of main-looper time so the delayed image delivery can happen;
            // a width of 30 means the camera photo, not the 40-pixel picture, is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 30;
        });
    }
}
