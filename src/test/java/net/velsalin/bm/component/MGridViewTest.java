/*
 * Fills an MGridView with two 1×1 bitmaps and a limit of 2, so the add tile at position 2 is
 * hidden while the grid is full. After one image is removed, that hidden view is passed back as
 * convertView, and it must come back visible whether it is reused for the add tile or for an
 * image.
 */
package net.velsalin.bm.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MGridViewTest {

	/** A full grid hides its add tile; once an image is removed, the cell that held it shows again. */
	@Test
	public void hiddenAddTileCellShowsAgainWhenReused() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<MGridViewInterface.DataForm> datas = new ArrayList<MGridViewInterface.DataForm>();
		for (int i = 0; i < 2; i++) {
			datas.add(new MGridViewInterface.DataForm(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "p" + i));
		}
		MGridView grid = new MGridView(activity);
		grid.setDatas(datas, new MGridViewInterface() {
			@Override
			public void getPhotoPicture() {
			}

			@Override
			public void getLocalPicture() {
			}
		}, 2);
		// Two images with a limit of 2 put the add tile at index 2.
		View tile = grid.getAdapter().getView(2, null, grid);
		assertEquals(View.INVISIBLE, tile.getVisibility());

		datas.remove(1);
		// Now position 1 is the add tile in a grid below its limit, so reusing the hidden view
		// must show it.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(1, tile, grid).getVisibility());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, tile, grid).getVisibility());
	}
}
