/*
 * Shows one record passed in the intent extra "data": its text fields fill labelled views, and its
 * comma-separated image list becomes a grid of thumbnails. afterView reads the record, splits the
 * image string into imgs and fills the text views. initListener then creates the image loader and,
 * when imgs has entries, shows the grid and attaches the adapter. The adapter reads both imgs and
 * loader, so the split and the loader must exist before the grid asks for cells.
 */
package net.velsalin.bm.index0.serve;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MImageLoader;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.PianzizhuizongData;

public class PianzizhuizongDetailActivity extends BaseActivity {

	private GridView gridView;

	private TextView nameView;
	private TextView unitView;
	private TextView areaView;
	private TextView addressView;
	private TextView phoneView;
	private TextView truthView;

	private TextView providerView;
	private TextView timeView;

	/**
	 * Image addresses split from the record. While this is null or empty, the grid never gets an
	 * adapter.
	 */
	private String[] imgs;

	/**
	 * Created in initListener and shared with the adapter, which loads each cell's bitmap through
	 * it.
	 */
	private MImageLoader loader;

	@Override
	public void initTAG() {

	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_search_result));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_pianzizhuizong_search_detail);
		nameView = (TextView) findViewById(R.id.pianzizhuizong_detail_name);
		unitView = (TextView) findViewById(R.id.pianzizhuizong_detail_company);
		areaView = (TextView) findViewById(R.id.pianzizhuizong_detail_area);
		addressView = (TextView) findViewById(R.id.pianzizhuizong_detail_address);
		phoneView = (TextView) findViewById(R.id.pianzizhuizong_detail_phonenumber);
		truthView = (TextView) findViewById(R.id.pianzizhuizong_detail_content);

		providerView = (TextView) findViewById(R.id.pianzizhuizong_detail_provider);
		timeView = (TextView) findViewById(R.id.pianzizhuizong_detail_providetime);

		gridView = (GridView) findViewById(R.id.pianzizhuizong_gridview);

	}

	@Override
	public void afterView() {
		PianzizhuizongData data = (PianzizhuizongData) getIntent()
				.getSerializableExtra("data");
		// Without a record, the error toast is shown and the method stops, so none of the fields
		// or images are filled.
		if (data == null) {
			MNToast.showToast(this, R.string.application_error);
			return;
		}

		// A record without images leaves imgs null. For example, "a.jpg,b.jpg" gives two grid
		// cells.
		try {
			if (data.imgs != null && data.imgs.length() != 0) {
				imgs = data.imgs.split(",");
			}
		} catch (Exception e) {
			MNToast.showToast(this, R.string.application_error);
			return;
		}
		nameView.setText(data.name);
		unitView.setText(data.unit);
		areaView.setText(data.area);
		addressView.setText(data.address);
		phoneView.setText(data.phone);
		truthView.setText(data.remarks);

		// "3201" means the provider is shown by name
		if (data.anonymous.equals(Constant.Boolean_False)) {
			providerView.setText(data.userName);
		} else
			providerView.setText(getString(R.string.anonymous_name));
		timeView.setText(data.appTime);
	}

	@Override
	public void initListener() {
		loader = new MImageLoader(this);
		loader.setOptions(MImageLoader.OPATIONS.PIC, 0);
		// The grid is made visible and given an adapter only when at least one image exists, so
		// getCount never reads a null imgs.
		if (imgs != null && imgs.length != 0) {
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new MAdapter());
		}
	}

	@Override
	public void initResume() {

	}

	@Override
	public void initPause() {

	}

	/**
	 * Per-cell view references stored as the cell's tag, so recycled cells skip the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		public View view;
		public ImageView imageView;
		public ImageView removeView;
	}

	private class MAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(PianzizhuizongDetailActivity.this)
						.inflate(R.layout.gridview_item_pianzizhuizong, parent,
								false);
				viewHolder.view = convertView;
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.gridview_imageview);
				// The grid here is read-only, so the remove icon in the item layout is hidden
				// once, at inflation. Recycled cells keep that state.
				convertView.findViewById(R.id.gridview_imageview_remove)
						.setVisibility(View.GONE);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			// Runs for new and recycled cells alike, so a reused cell is pointed at the image for
			// its current position.
			loader.showBitmap(imgs[position], viewHolder.imageView);
			return convertView;
		}

	}

}
