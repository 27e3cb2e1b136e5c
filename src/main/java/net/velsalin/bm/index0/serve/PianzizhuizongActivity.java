/*
 * Runs a three-step form for reporting a person (contact and case details, then up to eight
 * photos, then an anonymity choice) and uploads it all as one multipart post. The MStepButton
 * calls given, previous and next, which move between steps through initStepView; it swaps that
 * step's view into the container. StepData keeps both the inflated step views and the values
 * copied out of them, so fields are read out when a step is left and filled back in when it is
 * shown. Photos come back through onActivityResult from the camera or a local picker and are added
 * to the grid's list.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.velsalin.bm.R;
import net.velsalin.bm.common.AreaActivity;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.ImageLoader;
import net.velsalin.bm.component.MCheckBox;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.component.MGetLocalImage;
import net.velsalin.bm.component.MGridView;
import net.velsalin.bm.component.MGridViewInterface;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.component.MStepButton;
import net.velsalin.bm.component.MStepButtonInterface;
import net.velsalin.bm.component.MSureDialog;
import net.velsalin.bm.component.MToast;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.io.StoryPath;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.HttpMultipartPost;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.UploadInterface;
import net.velsalin.bm.user.MyInfoActivity;

public class PianzizhuizongActivity extends BaseActivity implements MStepButtonInterface, MGridViewInterface,
        UploadInterface {
	
	private TextView stepView;
	private LinearLayout container;
	private MStepButton stepButton;
	
	private StepData data;
	private LinkedList<View> views = new LinkedList<View>();
	/**
	 * Current step, 1 to 3; stepMap labels are keyed 0 to 2, so a step's label sits at step - 1.
	 */
	private int step = 1;
	private HashMap<Integer, String> stepMap = new HashMap<Integer, String>();
	
	/**
	 * The local picker is asked only for the slots left: with 3 photos held it may return up to 5.
	 */
	private final int MAX_IMAGES_NUM = 8;

	@Override
	public void initTAG() {
		tag = "PIANZIZHUIZONG";
		
		stepMap.put(0, getString(R.string.pianzizhuizong_step_1));
		stepMap.put(1, getString(R.string.pianzizhuizong_step_2));
		stepMap.put(2, getString(R.string.pianzizhuizong_step_3));
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_pizizhuizong));
		setLeft(R.drawable.ic_arrow_back_white_48dp, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backActivity();
			}
		});
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_xinyonghan);
		stepView = (TextView) findViewById(R.id.xinyonghan_step);
		container = (LinearLayout) findViewById(R.id.xinyonghan_container);
		stepButton = (MStepButton) findViewById(R.id.xinyonghan_mstepbutton);
		stepButton.setInterface(this);

		given();
	}

	@Override
	public void afterView() {
	}

	/**
	 * Inflates all three step views once and keeps them in StepData, so switching steps reuses
	 * them and keeps what was typed. Tapping the area field opens AreaActivity with request code
	 * 1.
	 */
	private void initDataView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_pianzizhuizong_1, null);
		data.view1.view = view;
		data.view1.name = (MEditText) view.findViewById(R.id.pianzizhuizong_medittext_name);
		data.view1.phoneNumber = (MEditText) view.findViewById(R.id.pianzizhuizong_medittext_phone);
		data.view1.uint = (MEditText) view.findViewById(R.id.pianzizhuizong_medittext_uint);
		data.view1.area = (TextView) view.findViewById(R.id.pianzizhuizong_textview_area);
		data.view1.truth = (EditText) view.findViewById(R.id.pianzizhuizong_edittext_truth);
		data.view1.address = (MEditText) view.findViewById(R.id.pianzizhuizong_medittext_address);
		
		data.view1.area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(PianzizhuizongActivity.this, AreaActivity.class), 1);
			}
		});
		
		view = LayoutInflater.from(this).inflate(R.layout.activity_pianzizhuizong_2, null);
		data.view2.gridView = (MGridView) view.findViewById(R.id.pianzizhuizong2_gridview);
		// The grid shows data.datas itself, so new photos appear by adding to that list and
		// calling notifyDataSetChanged.
		data.view2.gridView.setDatas(data.datas, this);
		data.view2.view = view;
		
		view = LayoutInflater.from(this).inflate(R.layout.activity_pianzizhuizong_3, null);
		data.view3.anonymous = (MCheckBox) view.findViewById(R.id.pianzizhuizong3_mchekbox);
		data.view3.view = view;
	}

	private void initStepView(int step) {
		this.step = step;
		// Step 1 refills its fields from the saved values and step 3 restores the checkbox; step 2
		// needs no refill because its grid reads the shared photo list.
		stepView.setText(stepMap.get(step - 1));
		if (step == 1) {
			data.setView1();
			container.removeAllViews();
			container.addView(data.view1.view);
		} else if (step == 2) {
			container.removeAllViews();
			container.addView(data.view2.view);
			// clean is cleared once the photo step has been shown.
			data.clean = false;
		} else if (step == 3) {
			data.setView3();
			container.removeAllViews();
			container.addView(data.view3.view);
		}
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initResume() {
	}

	@Override
	public void initPause() {
	}

	@Override
	public void given() {
		Constant.hideSoftKey(this, stepView);
		stepButton.setGivenDiable();
		stepButton.setPreviousDiable();
		stepButton.setNextText(getString(R.string.next));
		data = new StepData();
		initDataView();
		initStepView(1);
	}

	@Override
	public void previous() {
		Constant.hideSoftKey(this, stepView);
		// Step 1 is left only through next, which saves its values, so going back refills it with
		// what was last saved.
		if (step == 2) {
			stepButton.setPreviousDiable();
			initStepView(1);
		} else if (step == 3) {
			// The checkbox is saved before leaving step 3, so returning to it restores the choice.
			data.getView3();
			stepButton.setNextText(getString(R.string.next));
			initStepView(2);
		}
	}

	@Override
	public void next() {
		Constant.hideSoftKey(this, stepView);
		if (step == 1) {
			// Name, case text and area must be filled to leave step 1; the values are copied into
			// StepData only once this check passes.
			if(data.checkView1()) {
				data.getView1();
				stepButton.setPreviousAble();
				stepButton.setGivenAble();
				initStepView(2);
			}else{
				MToast.showToast(this, R.string.alert_detail_info);
			}
		} else if (step == 2) {
			stepButton.setNextText(getString(R.string.send));
			initStepView(3);
		} else if (step == 3) {
			// Reads the checkbox again, since it may have changed right before sending.
			data.getView3();
			
			// The upload starts only with a network connection; each form field goes under a
			// "liar." key and the photo list is passed alongside. This activity is the
			// UploadInterface, so a successful upload lands in success.
			if(MNetWork.getInstance().isNetworkConnected()) {
				String requestURL = Constant.getAddress(this, R.string.server_saveLiar);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("liar.appUid", String.valueOf(UserData.getInstance().id));
				map.put("liar.phone", data.phoneNumber);
				map.put("liar.name", data.name);
				map.put("liar.unit", data.uint);
				map.put("liar.remarks", data.truth);
				map.put("liar.area", data.area);
				map.put("liar.address", data.uintAddress);
				map.put("liar.anonymous", data.anonymous ? Constant.Boolean_True : Constant.Boolean_False);
				
				new HttpMultipartPost(this, requestURL, data.datas, this)
						.execute(map);
			}else{
				MNToast.setType(this, MNToast.TYPE_NETERROR, getString(R.string.network_not_connect));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is the area picker, 2 the local picker returning a map of paths, 3 the
		// camera writing to photoPath. Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				this.data.area = data.getExtras().getString("area");
				this.data.view1.area.setText(this.data.area);
			} else if (requestCode == 2) {
				HashMap<Integer, String> map = (HashMap<Integer, String>) data
						.getSerializableExtra("data");
				getImages(map.values());
			} else if (requestCode == 3) {
				getImage(photoPath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void getImages(Collection<String> paths) {
		for (String p : paths) {
			getImage(p);
		}
	}
	
	/**
	 * Decodes the image sampled to about 90dp in pixels, saves that bitmap into the cacheimages
	 * directory, and stores the bitmap with the saved file's path, so the list holds the cached
	 * copy's path rather than the source path.
	 */
	private void getImage(String path) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
				getResources().getDisplayMetrics());
		Bitmap bm = ImageLoader.decodeSampledBitmapFromResource(path, px);
		String pathName = StoryPath.getCacheDir(this, "cacheimages");
		path = ImageLoader.saveBitmap(pathName, bm);
		data.datas.add(new MGridViewInterface.DataForm(bm, path));
		data.view2.gridView.notifyDataSetChanged();
	}
	
	/**
	 * Set before the camera starts and read when request code 3 returns, so the captured file can
	 * be found.
	 */
	private String photoPath;
	
	@Override
	public void getPhotoPicture() {
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		String pathName = StoryPath.getCacheDir(this,
				getString(R.string.cache_image));
		// The file name is the current time down to the second.
		String filename = timeStampFormat.format(new Date());
		File file = new File(pathName, filename);
		photoPath = file.getAbsolutePath();
		Uri photoUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

		startActivityForResult(intent, 3);
		
	}
	
	@Override
	public void getLocalPicture() {
		Intent intent = new Intent(this, MGetLocalImage.class);
		intent.putExtra("number", MAX_IMAGES_NUM - data.datas.size());
		startActivityForResult(intent, 2);
	}

	@Override
	public void success(String response) {
		final MSureDialog dialog = new MSureDialog(this, R.style.MDialog, getString(R.string.go_info),
				getString(R.string.yes), getString(R.string.no));
		dialog.show();
		dialog.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PianzizhuizongActivity.this, MyInfoActivity.class);
				intent.putExtra("type", 4);
				startActivity(intent);
				finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		backActivity();
	}
	
	/**
	 * Back, from the toolbar arrow or the system key, asks for confirmation before closing.
	 */
	private void backActivity() {
		final MSureDialog dialog = new MSureDialog(this, R.style.MDialog);
		dialog.show();
		dialog.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		}, null);
	}
	
	/**
	 * Saved form values plus the three step views; the set methods push values into the views and
	 * the get methods pull them back.
	 */
	public class StepData{
		public String name = "";
		public String phoneNumber = "";
		public String uint = "";
		public String uintAddress = "";
		public String area = "";
		public String truth = "";
		
		public List<MGridViewInterface.DataForm> datas = new ArrayList<MGridViewInterface.DataForm>();
		
		public boolean anonymous = false;
		
		public boolean clean = true;
		
		
		public View1 view1 = new View1();
		public View2 view2 = new View2();
		public View3 view3 = new View3();
		
		public void setView1() {
			view1.name.setText(name);
			view1.phoneNumber.setText(phoneNumber);
			view1.uint.setText(uint);
			view1.area.setText(area);
			view1.truth.setText(truth);
			view1.address.setText(uintAddress);
		}
		public void getView1() {
			name = view1.name.getText();
			phoneNumber = view1.phoneNumber.getText();
			uint = view1.uint.getText();
			area = view1.area.getText().toString();
			uintAddress = view1.address.getText().toString();
			truth = view1.truth.getText().toString();
		}
		
		public void setView3() {
			view3.anonymous.setChecked(anonymous);
		}
		public void getView3() {
			anonymous = view3.anonymous.getChecked();
		}
		/**
		 * Reads the live views rather than the saved values, because it runs before getView1
		 * copies them.
		 */
		public boolean checkView1() {
			String name = data.view1.name.getText().toString();
			String truth = data.view1.truth.getText().toString();
			String area = data.view1.area.getText().toString();
			if(	name.equals("") || 
					name == null || 
					truth.equals("") || 
					truth == null || 
					area == null || 
					area.equals("")) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "StepData [name=" + name + ", phoneNuber=" + phoneNumber
					+ ", uint=" + uint + ", uintAddress=" + uintAddress
					+ ", area=" + area + ", truth=" + truth + ", anonymous="
					+ anonymous + ", datas=" + datas + ", clean=" + clean
					+ "]";
		}

		public class View1 {
			public MEditText name;
			public MEditText phoneNumber;
			public MEditText uint;
			public MEditText address;
			public TextView area;
			public EditText truth;
			public View view;
		}
		public class View2 {
			public MGridView gridView;
			public View view;
		}
		public class View3 {
			public MCheckBox anonymous;
			public View view;
		}
	}
}
