/*
 * Walks verification for seed user 2 against the local Backend. The guide's carrier label opens
 * DianxinVIPActivity, and its next button finishes the guide and starts the upload screen. The
 * upload refuses to continue without a picture. With one picked, it stores an attestation and
 * starts UserPayActivity for that request, whose pay button leaves the screen open and the user's
 * type at 0.
 */
package net.velsalin.bm.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Verification of an unverified user (2): the phone check, the upload, then the pay step; the carrier VIP screen. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationGuideActivityTest {

    /**
     * Kept so the test can read the records the app stored.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login("13800000002", "123456");
    }

    @Test
    public void thePhoneCheckLeadsToTheUploadWhichLeadsToThePayStep() throws Exception {
        AuthenticationGuideActivity guide = Robolectric.buildActivity(AuthenticationGuideActivity.class).setup().get();
        guide.findViewById(R.id.vip_textview_dianxin).performClick();
        assertEquals(DianxinVIPActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        guide.findViewById(R.id.vip_button_next).performClick();
        // Next is answered asynchronously, so the test waits for the guide to finish before
        // building the upload screen from the intent it started.
        Wait.until(guide::isFinishing);
        AuthenticationUploadActivity upload = Robolectric.buildActivity(AuthenticationUploadActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        ((MEditText) upload.findViewById(R.id.authentication_medittext_recommender)).setText("13800000001");
        upload.findViewById(R.id.step_button_next).performClick();
        // With no picture chosen, next only shows this toast.
        assertEquals("请至少上传一张证件照片", Session.toast());

        // A real 40x40 PNG in the cache dir serves as the chosen ID picture.
        File picture = new File(upload.getCacheDir(), "id.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        upload.getLocalPicture();
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        // The picker is started with a number extra of 4.
        assertEquals(4, picker.intent.getIntExtra("number", 0));
        HashMap<Integer, String> picked = new HashMap<Integer, String>();
        picked.put(0, picture.getAbsolutePath());
        // The picker result maps slot index to file path, under extra "data".
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        upload.findViewById(R.id.step_button_next).performClick();
        Wait.until(upload::isFinishing);

        // The stored attestation for uid 2 carries the user's name, the typed recommender and
        // exactly one image.
        JSONObject request = backend.first("attestations", "uid", 2);
        assertEquals("李华", request.getString("name"));
        assertEquals("13800000001", request.getString("recommender"));
        assertEquals(1, request.getJSONArray("images").length());
        Intent pay = shadowOf(upload).getNextStartedActivity();
        assertEquals(UserPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("AuthApply", pay.getStringExtra("type"));
        // The pay step receives type AuthApply and the id of the new request.
        assertEquals(request.getInt("id"), pay.getIntExtra("id", 0));
        UserPayActivity payStep = Robolectric.buildActivity(UserPayActivity.class, pay).setup().get();
        payStep.findViewById(R.id.userpay_pay).performClick();
        // Paying does not finish the screen, and the backend still holds wuserType 0 for user 2.
        assertFalse(payStep.isFinishing());
        assertEquals(0, backend.first("users", "id", 2).getInt("wuserType"));
    }
}
