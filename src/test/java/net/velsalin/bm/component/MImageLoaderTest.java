package net.velsalin.bm.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MImageLoaderTest {

	private static File png(Activity activity, String name, int size) throws Exception {
		File file = new File(activity.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument does not matter; the file only has to decode to
		// a size-by-size bitmap.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static int shownWidth(ImageView view) {
		// -1 never equals a real width, so a wait on the width goes on until a bitmap is shown.
		return view.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}

	/** A gallery cell (MGetLocalImage) shows its file:// image once decoded; a reused cell keeps the placeholder of its latest, empty url. */
	@Test
	public void fileImageReachesTheViewAndStaleResultsAreSkipped() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File second = png(activity, "second.png", 30);
		MImageLoader loader = new MImageLoader(activity).setOptions(MImageLoader.OPATIONS.PIC, 0);

		// a cell reused for an empty url before its image is decoded: the late image must not land there
		ImageView recycled = new ImageView(activity);
		loader.showBitmap("file://" + second.getAbsolutePath(), recycled);
		loader.showBitmap("", recycled);
		final ImageView other = new ImageView(activity);
		loader.showBitmap("file://" + second.getAbsolutePath(), other);
		// Decoding happens off the main thread, so the test polls until other shows the 30-pixel
		// bitmap.
		Wait.until(() -> shownWidth(other) == 30);
		// One more idle runs any result still posted for recycled before its drawable is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// recycled's latest url was empty, so it must still show imageloading_default and not the
		// late 30-pixel image.
		assertEquals(R.drawable.imageloading_default, shadowOf(recycled.getDrawable()).getCreatedFromResId());
	}
}
