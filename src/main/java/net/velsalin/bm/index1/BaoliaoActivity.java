/*
 * Collects a title, content text and up to three images, then sends them in one multipart request
 * with the user name and the id of the DingyueData passed in the intent. The activity closes when
 * the server call succeeds. Images come from the camera (request code 3) or from MGetLocalImage
 * (request code 2). onActivityResult decodes each one into a bitmap sized for 90dp, saves a copy
 * to cache and appends a DataForm to datas. The grid shows that same datas list, getLocalPicture
 * limits picks by its size, and HttpMultipartPost uploads it. Both the back arrow and the back key
 * ask for confirmation before leaving.
 */
package net.velsalin.bm.index1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.ImageLoader;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.component.MGetLocalImage;
import net.velsalin.bm.component.MGridView;
import net.velsalin.bm.component.MGridViewInterface;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.component.MSureDialog;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.io.StoryPath;
import net.velsalin.bm.javabean.DingyueData;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.HttpMultipartPost;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.UploadInterface;

public class BaoliaoActivity extends BaseActivity implements MGridViewInterface {
	private MEditText titleView;
	private TextView contentView;
	/**
	 * Read from the intent extra "data" in initTAG; its orgName is shown and its id is sent as
	 * orgid.
	 */
	private DingyueData data;
	/**
	 * Cap on attached images; the grid receives it, and getLocalPicture uses it to work out how
	 * many more the picker may return.
	 */
	private static final int MAX_IMAGES_NUM=3;
	private MGridView mGridView;
	/**
	 * Each entry keeps a scaled bitmap and the path of its cached copy; this list is handed to the
	 * grid and to the upload.
	 */
	private List<DataForm> datas=new ArrayList<DataForm>();
	private final static String TAG="BaoliaoActivity";
	@Override
	public void initTAG() {
		tag=TAG;
		// initListener and baoliao both read this field, so it has to be set here first.
		data=(DingyueData) getIntent().getSerializableExtra("data");
		if (data==null) {
			MNToast.showToast(this, R.string.application_error);
		}
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_baoliao));
		setLeft(R.drawable.ic_arrow_back_white_48dp, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_baoliao);
		titleView=(MEditText)findViewById(R.id.baoliao_title);
		contentView=(EditText)findViewById(R.id.baoliao_content);
		mGridView=(MGridView)findViewById(R.id.baoliao_gridview);
	}

	@Override
	public void afterView() {
		// getImage later appends to this same list and then calls notifyDataSetChanged on the
		// grid.
		mGridView.setDatas(datas, this, MAX_IMAGES_NUM);
	}

	@Override
	public void initListener() {
		TextView name=(TextView) findViewById(R.id.baoliao_name);
		name.setText(data.orgName);
		findViewById(R.id.baoliao_send).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baoliao();
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure: empty title, then empty content, then no
	 * network. Only when all pass does the upload start, and the activity finishes only in its
	 * success callback.
	 */
	protected void baoliao() {
		String title=titleView.getText().trim();
		String content=contentView.getText().toString().trim();
		if (title==null||title.equals("")) {
			MNToast.showToast(this,R.string.fuwuzixun_title_hint);
		}
		else if (content==null||content.equals("")) {
			MNToast.showToast(this, R.string.content_hint);
		}
		else if (MNetWork.getInstance().isNetworkConnected()) {
			String requestURL=Constant.getAddress(this, R.string.server_baoliao);
			Map<String,String> params=new HashMap<String, String>();
			params.put("news.title", title);
			params.put("news.content", content);
			params.put("userName", UserData.getInstance().name);
			// The text fields go to execute as params, while the images travel separately in
			// datas.
			params.put("orgid", String.valueOf(data.id));
			
			new HttpMultipartPost(this, requestURL, datas, new UploadInterface() {
				
				@Override
				public void success(String resp) {
					BaoliaoActivity.this.finish();
				}
			}).execute(params);
		}
		else {
			MNToast.setType(this, MNToast.TYPE_NETERROR, getString(R.string.network_not_connect));
		}
	}

	@Override
	public void initResume() {
	}

	@Override
	public void initPause() {

	}
	String photoPath;
	@Override
	public void getPhotoPicture() {
		// The camera writes its output to the file given in EXTRA_OUTPUT. photoPath keeps that
		// path because the result intent is not read for request code 3.
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 SimpleDateFormat timeStampFormat 
	        = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String pathName=StoryPath.getCacheDir(this, getString(R.string.cache_image));
		// The file name is the current time down to the second, stored in the image cache folder.
		String filename=timeStampFormat.format(new Date());
		File file=new File(pathName,filename);
		photoPath=file.getAbsolutePath();
		Uri photoUri=Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, 3);
	}

	@Override
	public void getLocalPicture() {
				Intent intent=new Intent(this, MGetLocalImage.class);
				// Asks only for the remaining slots; for example, with 1 image already attached
				// the picker gets number 2.
				intent.putExtra("number", MAX_IMAGES_NUM-datas.size());
				startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and super is still called afterwards.
		if (resultCode == RESULT_OK) {  
			if (requestCode==3) {
				getImage(photoPath);
			}
            if (requestCode==2) {
            	try {
                	@SuppressWarnings("unchecked")
    				HashMap<String,String> picked=(HashMap<String, String>) data.getSerializableExtra("data");
    				getImages(picked.values());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.pianzizhuizong_getpicture_error), Toast.LENGTH_SHORT).show();
				}
			}
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void getImages(Collection<String> paths) {
		for (String path:paths) {
			getImage(path);
		}
	}

	private void getImage(String path) {
			   	// The target size is 90dp in pixels, for example 180 at a density of 2.0, and
			   	// ImageLoader samples the image against it.
			   	int px=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
															90, this.getResources().getDisplayMetrics());
				Bitmap bm=ImageLoader.decodeSampledBitmapFromResource(path, px);
				String pathName=StoryPath.getCacheDir(this, "cacheimages");
				// pathName is replaced by the path that saveBitmap returns, so DataForm keeps the
				// saved file's location rather than the folder.
				pathName=ImageLoader.saveBitmap(pathName, bm);
				datas.add(new DataForm(bm,pathName));
				mGridView.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	private void back() {
		// The confirm listener dismisses the dialog and finishes the activity; null is passed as
		// the second listener.
		final MSureDialog dialog=new MSureDialog(this,R.style.MDialog);
		dialog.show();
		dialog.setListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				BaoliaoActivity.this.finish();
			}
		}, null);
	}
}
