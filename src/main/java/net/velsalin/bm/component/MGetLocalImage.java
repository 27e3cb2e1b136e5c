/*
 * Lets the user pick device images from MediaStore in a grid, up to a limit taken from the
 * caller's number extra. A CursorLoader queries each image's path and _ID. The adapter's binder
 * loads each thumbnail through MImageLoader and toggles the selection in imageChecks, keyed by
 * media id, with a green or white tint and a "selected / max" counter. The confirm button returns
 * the map under data with RESULT_OK, or RESULT_CANCELED when nothing is ticked. afterView uses the
 * views and adapter made in initView and starts the loader last, so the adapter exists before any
 * cursor arrives.
 */
package net.velsalin.bm.component;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.HashMap;

import net.velsalin.bm.R;

/**
 * 此类用于从本地选取图片，选取的图片数量由外部intent指定
 */
public class MGetLocalImage extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>{
	
	private GridView gridView = null;
	private SimpleCursorAdapter simpleCursorAdapter = null;
	private static final String FILE_PREFIX = "file://";
	/**
	 * Column order matters: the binder reads the path at index 0 and the id at index 1.
	 */
	private static final String[] STORE_IMAGES = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
	
	private MImageLoader loader;
	/**
	 * The default 8 is overwritten in afterView by the number extra, which falls back to 0 when
	 * the extra is absent, and then no image can be ticked.
	 */
	private int NUMBER_MAX =  8;
	/**
	 * Maps media _ID to file path. Because it is keyed by id, selections survive when grid cells
	 * are recycled and rebound.
	 */
	private HashMap<Integer, String> imageChecks = new HashMap<Integer, String>();
	private TextView numberView;
	
	private int checkColor,uncheckColor;
	private int count = 0;
	
	@Override
	public void initTAG() {
		checkColor = getResources().getColor(R.color.Green);
		uncheckColor = getResources().getColor(R.color.white);
	}
	
	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_get_localImage));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRight(getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seclectImage();
			}
		});
	}
	
	protected void seclectImage() {
		if(imageChecks != null && !imageChecks.isEmpty()){
			Intent intent = new Intent();
			// HashMap is Serializable, so the whole selection travels in the result intent.
			intent.putExtra("data", imageChecks);
			setResult(Activity.RESULT_OK, intent);
		}else{
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// With no selection and no sort order, the query returns all external images in the
		// provider's default order.
		CursorLoader cursorLoader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				STORE_IMAGES, null, null, null);
		return cursorLoader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's hold on the cursor before the loader releases it.
		simpleCursorAdapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor does not close the previous cursor; the loader manages cursor lifetimes.
		simpleCursorAdapter.swapCursor(cursor);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_getlocalimage);
		numberView = (TextView) findViewById(R.id.localimage_number);
		gridView = (GridView) findViewById(R.id.local_image_gridview);
		simpleCursorAdapter = new SimpleCursorAdapter(this,
				R.layout.item_localimage,
				null,
				STORE_IMAGES,
				new int[]{ R.id.local_image_view }, 0);
	}
	
	@Override
	public void afterView() {
		NUMBER_MAX = getIntent().getIntExtra("number", 0);
		numberView.setText(imageChecks.size() + " / " + NUMBER_MAX);
		loader = new MImageLoader(this);
		loader.setOptions(MImageLoader.OPATIONS.PIC, 0);
		simpleCursorAdapter.setViewBinder(new ImageLocationBinder());
		gridView.setAdapter(simpleCursorAdapter);
		
		// Loader id 0 with no arguments; the results come back through this activity's callbacks.
		getLoaderManager().initLoader(0, null, this);
	}
	
	private class ImageLocationBinder implements SimpleCursorAdapter.ViewBinder{
		
		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			// Handles only the DATA column and returns true so the adapter does no default
			// binding; other columns return false.
			if(columnIndex == 0){
				final String imagePath = cursor.getString(columnIndex);
				// Reads the id from the next column, which relies on _ID following DATA in
				// STORE_IMAGES.
				final int id = cursor.getInt(columnIndex + 1);
				loader.showBitmap(FILE_PREFIX + imagePath, (ImageView) view.findViewById(R.id.localimage));
				final ImageView imageView = (ImageView) view.findViewById(R.id.localimage_check);
				
				String path = imageChecks.get(id);
				// The tint is recomputed on every bind because a recycled cell may have shown
				// another image.
				imageView.setColorFilter(path == null ? uncheckColor : checkColor);
				
				// Replaces the listener from the cell's previous binding, capturing this row's id,
				// path and check view.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String path = imageChecks.get(id);
						if(path == null){
							// At the limit a new tick is ignored silently, but unticking still
							// works. For example, with number 3 and three images ticked, tapping a
							// fourth image does nothing.
							if(imageChecks.size() >= NUMBER_MAX) return;
							imageChecks.put(id, imagePath);
							imageView.setColorFilter(checkColor);
						}else{
							imageChecks.remove(id);
							imageView.setColorFilter(uncheckColor);
						}
						numberView.setText(imageChecks.size() + " / " + NUMBER_MAX);
					}
				});
				return true;
			}
			return false;
		}
		
	}

	@Override
	public void initListener() {}

	@Override
	public void initResume() {}

	@Override
	public void initPause() {}
}
