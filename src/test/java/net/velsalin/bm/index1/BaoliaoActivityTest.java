/*
 * Tests the tip-off screen opened for one organisation bean. Photos are added through the grid's
 * add tile, from the camera and from the gallery picker, and the form is sent; the stored "news"
 * row is then checked. A second test requires an empty title to be refused. A small
 * ContentProvider registered under the MediaStore authority serves the gallery, so the picker
 * screen has three real image files to list.
 */
package net.velsalin.bm.index1;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import net.velsalin.bm.R;
import net.velsalin.bm.component.MGetLocalImage;
import net.velsalin.bm.javabean.DingyueData;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a tip-off to an organisation, with photos from the camera and the gallery. */
@RunWith(RobolectricTestRunner.class)
public class BaoliaoActivityTest {

    /** The gallery: three pictures on the device. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared between the test and the provider; the test fills all three entries before the
         * provider is registered and queried.
         */
        static String[] paths = new String[3];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each row is built by position, with the path first and i + 1 second. MatrixCursor
            // rejects a row whose length differs from its column count, so the projection asked
            // for must have exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.length; i++) {
                cursor.addRow(new Object[]{paths[i], i + 1});
            }
            return cursor;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            // The remaining overrides do nothing; only query is needed.
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity baoliao;

    @Before
    public void setUp() throws Exception {
        // Backend reset and login happen before the activity is built. The bean's id 101 is what
        // the stored row's orgId is later checked against.
        Backend.start().reset();
        Session.login("13800000001", "123456");
        DingyueData org = new DingyueData();
        org.id = 101;
        org.orgName = "江南律师事务所";
        org.accountEnabled = "3200";
        baoliao = Robolectric.buildActivity(BaoliaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaoliaoActivity.class).putExtra("data", org)).setup().get();
    }

    /**
     * Writes a real 120x90 PNG so the activity and the picker can decode the file.
     */
    private static void picture(String path) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Taps the grid's add tile and one choice of the photo dialog; returns the screen that opens. */
    private Intent addPhoto(int choice) {
        GridView grid = (GridView) baoliao.findViewById(R.id.baoliao_gridview);
        // Waits until every adapter item has a child view, so that the last child is the add tile.
        Tab1.until(() -> grid.getChildCount() == grid.getAdapter().getCount());
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        // The photo dialog must close once a choice is made.
        assertFalse(dialog.isShowing());
        return shadowOf(baoliao).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aTipOffWithTitleTextAndThreePhotosIsStoredUnderTheOrganisation() throws Exception {
        assertEquals("江南律师事务所", ((android.widget.TextView) baoliao.findViewById(R.id.baoliao_name)).getText().toString());
        Intent camera = addPhoto(R.id.pianzizhuizong_paizhao);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the EXTRA_OUTPUT file, so the test creates the picture there and
        // returns null data.
        picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(baoliao).receiveResult(camera, Activity.RESULT_OK, null);

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (int i = 0; i < 3; i++) {
            Gallery.paths[i] = new File(dir, "g" + i + ".png").getPath();
            picture(Gallery.paths[i]);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Intent pick = addPhoto(R.id.pianzizhuizong_picture);
        // After the camera photo, the picker request carries 2 in its number extra.
        assertEquals(2, pick.getIntExtra("number", 0));
        Activity gallery = Robolectric.buildActivity(MGetLocalImage.class, pick).setup().get();
        GridView pictures = (GridView) gallery.findViewById(R.id.local_image_gridview);
        Tab1.until(() -> pictures.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            pictures.getChildAt(i).performClick();
        }
        // Three taps against that number still read 2 / 2, so the third tap is not taken.
        assertEquals("2 / 2", ((android.widget.TextView) gallery.findViewById(R.id.localimage_number)).getText().toString());
        gallery.findViewById(R.id.title_right_text).performClick();
        // Robolectric does not pass results between separately built activities, so the picker's
        // result is handed over by hand.
        shadowOf(baoliao).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        GridView grid = (GridView) baoliao.findViewById(R.id.baoliao_gridview);
        // One camera photo plus two gallery photos, with the add tile, give 4 grid items; the
        // stored images array is expected to hold 3.
        assertEquals(4, grid.getAdapter().getCount());

        ((net.velsalin.bm.component.MEditText) baoliao.findViewById(R.id.baoliao_title)).setText("某公司拖欠工程款");
        ((EditText) baoliao.findViewById(R.id.baoliao_content)).setText("已逾期半年，多次催收无果。");
        baoliao.findViewById(R.id.baoliao_send).performClick();
        Tab1.until(() -> baoliao.isFinishing());

        List<JSONObject> news = Backend.get().find("news", "title", "某公司拖欠工程款");
        assertEquals(1, news.size());
        assertEquals(101, news.get(0).getInt("orgId"));
        assertEquals("已逾期半年，多次催收无果。", news.get(0).getString("content"));
        assertEquals(3, news.get(0).getJSONArray("images").length());
    }

    @Test
    public void anEmptyTitleIsCaughtAndNothingIsSent() throws Exception {
        ((EditText) baoliao.findViewById(R.id.baoliao_content)).setText("只有内容");
        baoliao.findViewById(R.id.baoliao_send).performClick();
        Tab1.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(baoliao.getString(R.string.fuwuzixun_title_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(baoliao.isFinishing());
        // No news row with the typed content exists, so the empty title stopped the send.
        assertTrue(Backend.get().find("news", "content", "只有内容").isEmpty());
    }
}
