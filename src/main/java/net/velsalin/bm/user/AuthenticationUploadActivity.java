/*
 * Second step of authentication. The user fills in name and unit, may add a recommender phone, and
 * adds up to four photos from the camera or a picker. The photos are shrunk, saved to a cache
 * folder and kept as DataForm entries in datas, which the grid shows and the upload sends as a
 * multipart post. A successful reply's id goes to UserPayActivity, and leaving through the back
 * arrow, the back key or given() first asks for confirmation.
 */
package net.velsalin.bm.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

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
import net.velsalin.bm.component.MStepButton;
import net.velsalin.bm.component.MStepButtonInterface;
import net.velsalin.bm.component.MSureDialog;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.io.StoryPath;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.HttpMultipartPost;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.UploadInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationUploadActivity extends BaseActivity implements MGridViewInterface,MStepButtonInterface{

	/**
	 * Shared list: the grid shows it, getLocalPicture counts the free slots from it, and next
	 * uploads it.
	 */
	private List<DataForm> datas=new ArrayList<DataForm>();
	private MGridView mGridView;
	private MEditText nameView;
	private MEditText unitView;
	private MStepButton stepButton;
	private MEditText phoneView;
	
	/**
	 * With one photo held, the picker is asked for at most 4-1=3 more.
	 */
	private final int MAX_IMAGES_NUM=4;
	
	@Override
	public void initTAG() {
		this.tag="AUTHENTICATIONUPLOAD";
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_upload));
		setLeft(R.drawable.ic_arrow_back_white_48dp, new View.OnClickListener(){
			public void onClick(View v) {
				backActivity();
			}
		});
		setRightDiable();
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_authentication);

		nameView=(MEditText) findViewById(R.id.authentication_medittext_name);
		unitView=(MEditText) findViewById(R.id.authentication_medittext_uint);
		phoneView=(MEditText) findViewById(R.id.authentication_medittext_recommender);
		mGridView=(MGridView) findViewById(R.id.authentication_gridview);
		stepButton=(MStepButton) findViewById(R.id.authentication_stepbutton);
	}

	@Override
	public void afterView() {
		// Prefilled from the UserData singleton; next writes the edited values back only after the
		// upload succeeds.
		nameView.setText(UserData.getInstance().fullName);
		unitView.setText(UserData.getInstance().unit);
		mGridView.setDatas(datas, this, MAX_IMAGES_NUM);
		// There is no earlier step, so previous is disabled and previous() does nothing.
		stepButton.setPreviousDiable();
		stepButton.setInterface(this);
	}

	@Override
	public void initListener() {}

	@Override
	public void initResume() {}

	@Override
	public void initPause() {}

	/**
	 * Set before the camera starts and read back in onActivityResult for request code 3.
	 */
	String photoPath;
	@Override
	public void getPhotoPicture() {
		Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size image to a cache file named by the current time to the
		// second, with no extension.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

		String pathName=StoryPath.getCacheDir(this, getString(R.string.cache_image));
		Log.e("PARHNAMW", pathName);
		
		String filename=timeStampFormat.format(new Date());
		File file=new File(pathName,filename);
		photoPath=file.getAbsolutePath();
		Uri photoUri = Uri.fromFile(file);

		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,photoUri);
		// Request code 3 marks the camera result; 2 marks the picker.
		startActivityForResult(intent, 3);
	}

	@Override
	public void getLocalPicture() {
		Intent intent;
		intent= new Intent(this, MGetLocalImage.class);
		// The picker receives the free slot count under "number".
		intent.putExtra("number", MAX_IMAGES_NUM-datas.size());
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are skipped for both request codes.
		if(resultCode==RESULT_OK){
			if(requestCode==3){
				Log.e("CAPTURE_DATA", photoPath.toString());
				getImage(photoPath);
			}
			if(requestCode==2){
				@SuppressWarnings("unchecked")
				HashMap<String,String> paths=(HashMap<String, String>) data.getSerializableExtra("data");
				getImages(paths.values());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Paths are saved one at a time. The first failure returns at once and keeps the photos
	 * already added; when all succeed, the grid is refreshed once.
	 */
	private void getImages(Collection<String> paths){
		boolean saved = false;
		for(String path:paths){
			saved=getImage(path);
			if(!saved) return;
		}
		if(!saved) datas.clear();
		else mGridView.notifyDataSetChanged();
	}
	
	/**
	 * Decodes the image scaled toward 90dp and saves the bitmap to the "cacheimages" folder. When
	 * that gives a path, it adds a DataForm to datas. A null path shows a storage-space toast,
	 * adds nothing and returns false.
	 */
	private boolean getImage(String path){
		
		boolean result=true;
		
		// 90dp in pixels, e.g. 270 on a screen with density 3.0.
		int px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 90,getResources().getDisplayMetrics());

		Bitmap bm=ImageLoader.decodeSampledBitmapFromResource(path, px);
		String pathName=StoryPath.getCacheDir(this, "cacheimages");
		pathName=ImageLoader.saveBitmap(pathName, bm);
		if(pathName==null){
			MNToast.showToast(this, "图片获取失败，请检查是否有足够的存储空间。");
			result=false;
		}
		else datas.add(new DataForm(bm,pathName));
		
		return result;
	}
		
	@Override
	public void given() {
		backActivity();
	}

	@Override
	public void previous() {}

	@Override
	public void next() {
		
		final String name = nameView.getText().trim();
		final String unit=unitView.getText().trim();
		
		// Name and unit must be non-empty after trimming; the recommender may be blank.
		if(name==null || name.equals("") || unit==null || unit.equals("")){
			MNToast.showToast(this, R.string.alert_detail_info_2);
			return;
		}
		
		// At least one photo is required before anything is sent.
		if(datas.size()==0){
			MNToast.showToast(this, R.string.alert_photot_info);
			return;
		}

		// Checked before the request is built, so nothing is uploaded while offline; the toast
		// uses the network-error type.
		if(!MNetWork.getInstance().isNetworkConnected()){
			MNToast.setType(AuthenticationUploadActivity.this, MNToast.TYPE_NETERROR, getString(R.string.network_not_connect));
			return;
		}
		
		String requestURL=Constant.getAddress(this, R.string.server_userAttestation);
		Map<String,String> map=getEmptyMapParameters();
		// The form carries the user's id, the trimmed fields and a fixed apply type, while
		// HttpMultipartPost adds the photos in datas as file parts.
		map.put("authApply.appUId", String.valueOf(UserData.getInstance().id));
		map.put("name", name);
		map.put("unit", unit);
		map.put("recommender", phoneView.getText().trim());
		map.put("authApply.applyType", "600706");
		
		new HttpMultipartPost(this, requestURL, datas, new UploadInterface() {
			
			@Override
			public void success(String resp) {
				try {
					//跳转到付款
					UserData.getInstance().fullName=name;
					UserData.getInstance().unit=unit;
					
					// The server's "id" names the new application and goes to payment with type
					// "AuthApply". If it is missing, the error is logged and shown, and the user stays here.
					int id= new JSONObject(resp).getInt("id");
					
					Intent intent=new Intent(AuthenticationUploadActivity.this,UserPayActivity.class);
					intent.putExtra("type", "AuthApply");
					intent.putExtra("id", id);
					
					startActivity(intent);
					// finish drops the form, so going back from payment does not return to it.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("tag", "解析JSON出错");
					MNToast.showToast(AuthenticationUploadActivity.this, R.string.data_error);
				}
			}
		}).execute(map);
	}
	
	@Override
	public void onBackPressed() {
		backActivity();
	}
	
	/**
	 * The first listener closes both the screen and the dialog; null is passed as the second
	 * listener.
	 */
	private void backActivity(){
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
}
