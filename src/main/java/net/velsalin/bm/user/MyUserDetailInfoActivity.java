/*
 * Shows the signed-in user's profile from UserData, fetches and displays their points score, and
 * lets them replace the avatar. Tapping an editable row opens UserModifyInfoActivity with a field
 * key. Tapping the avatar offers camera or gallery, and onActivityResult routes the chosen image
 * path to upload. HttpMultipartPostForHead reports back through this activity's UploadInterface
 * success method, which stores the new avatar address in UserData and redisplays it. The score
 * field uses -1 to mean no score is loaded, and both initResume and showScore depend on that.
 */
package net.velsalin.bm.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.ImageLoader;
import net.velsalin.bm.component.MGetLocalImage;
import net.velsalin.bm.component.MImageLoader;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.index0.serve.MPhotoDialog;
import net.velsalin.bm.io.StoryPath;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.HttpMultipartPostForHead;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.network.UploadInterface;
import net.velsalin.bm.parse.PostSuccessParese;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUserDetailInfoActivity extends BaseActivity implements UploadInterface {
	private static final String TAG = "MyUserDetailInfoActivity";
	private TextView nameView, unitView, phoneView, addressView, emailView, scoreView;
	private ImageView headView;
	private ProgressBar progressView;
	/**
	 * -1 means no score is known. initResume fetches only while the score is -1, and showScore
	 * then shows the refresh prompt instead of a number.
	 */
	private int score = -1;
	private boolean scoreFlag = false;
	/**
	 * Camera output file chosen in getPhotoPicture. It is kept in a field because request code 3
	 * in onActivityResult gets the path only from here.
	 */
	private String photoPath;

	@Override
	public void initTAG() {
		tag = TAG;
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_userdetail));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_userinfo);
		headView = (ImageView) findViewById(R.id.user_detail_imageview_head);
		nameView = (TextView) findViewById(R.id.user_detail_textview_name);
		unitView = (TextView) findViewById(R.id.user_detail_textview_unit);
		phoneView = (TextView) findViewById(R.id.user_detail_textview_phoneNumber);
		addressView = (TextView) findViewById(R.id.user_detail_textview_address_);
		emailView = (TextView) findViewById(R.id.user_detail_textview_email);
		scoreView = (TextView) findViewById(R.id.user_detail_textview_score);
		progressView = (ProgressBar) findViewById(R.id.user_detail_progress_score);
	}

	@Override
	public void afterView() {

	}

	@Override
	public void initListener() {
		findViewById(R.id.user_detail_name).setOnClickListener(new MOnClickListener());
		findViewById(R.id.user_detail_unit).setOnClickListener(new MOnClickListener());
		findViewById(R.id.user_detail_phonenumber).setOnClickListener(new MOnClickListener());
		findViewById(R.id.user_detail_address).setOnClickListener(new MOnClickListener());
		findViewById(R.id.user_detail_email).setOnClickListener(new MOnClickListener());
		findViewById(R.id.user_detail_user_safe).setOnClickListener(new MOnClickListener());
		findViewById(R.id.user_detail_score).setOnClickListener(new MOnClickListener());
		// 添加用户身份认证
		findViewById(R.id.user_detail_user_authentication).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are already VIP get no action. Only non-VIP users are sent to the
				// authentication guide.
				if (!UserData.isVIP())
					startActivity(new Intent(MyUserDetailInfoActivity.this, AuthenticationGuideActivity.class));
			}
		});
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MPhotoDialog dialog = new MPhotoDialog(MyUserDetailInfoActivity.this, R.style.MDialog);
				dialog.show();
				dialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 拍照
						getPhotoPicture();
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 图片选择

						getLocalPicture();
						dialog.dismiss();

					}
				});
			}
		});
		/**
		 * 当角色为VIP时显示加V图片，否则显示未认证图片
		 */
		ImageView vipView = (ImageView) findViewById(R.id.user_detail_image_user_authentication);
		vipView.setImageResource(UserData.isVIP() ? R.drawable.vip_true : R.drawable.vip_false);
	}

	@Override
	public void initResume() {
		UserData userData = UserData.getInstance();
		// Runs on every resume, so UserData values changed elsewhere appear when the user returns.
		// The score is fetched only while none is known, so a loaded score is not requested again
		// on each resume.
		new MImageLoader(this).setOptions(MImageLoader.OPATIONS.HEAD, 32).showBitmap(userData.attachment, headView);
		nameView.setText(userData.fullName);
		unitView.setText(userData.unit);
		phoneView.setText(userData.mobile);
		addressView.setText(userData.address);
		emailView.setText(userData.mail);
		if (score == -1)
			getScore();

	}

	private void getScore() {
		// Disables the score row while the request is pending, so a tap cannot start a second
		// request. showScore enables the row again in each callback.
		findViewById(R.id.user_detail_score).setClickable(false);
		progressView.setVisibility(View.VISIBLE);
		scoreView.setVisibility(View.GONE);
		Map<String, String> params = getEmptyMapParameters();
		params.put("uid_", String.valueOf(UserData.getInstance().id));
		String requestURL = Constant.getAddress(this, R.string.server_ueser_score);
		getNetWork().getJson(this, tag, requestURL, params, new PostSuccessParese(), null, new NetWorkInterface() {

			@Override
			public void success(Object obj) throws Exception {
				// The response must be a JSON object with an integer points field.
				score = new JSONObject(obj.toString()).getInt("points");
				showScore();
			}

			@Override
			public void netWorkDisable() {
				// Each failure path resets the score to -1. The row then shows the refresh prompt
				// and can be tapped to retry.
				score = -1;
				showScore();
			}

			@Override
			public void error(Object obj) throws Exception {
				score = -1;
				showScore();
			}

			@Override
			public void connectError() {
				score = -1;
				showScore();
			}
		}, null);
	}

	@Override
	public void initPause() {

	}

	private void showScore() {
		findViewById(R.id.user_detail_score).setClickable(true);
		progressView.setVisibility(View.GONE);
		scoreView.setText(score == -1 ? getString(R.string.click_refresh) : String.valueOf(score));
		scoreView.setVisibility(View.VISIBLE);
	}

	private class MOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only phone, address and email reach the code after the switch, and their key is
			// passed to UserModifyInfoActivity as the type extra. Name and unit can only show a
			// tip. Score and safety act directly and return.
			String type = "";
			switch (v.getId()) {
			case R.id.user_detail_name:
				MNToast.showToast(MyUserDetailInfoActivity.this, R.string.tip_ziduan);
				return;
			case R.id.user_detail_unit:
				MNToast.showToast(MyUserDetailInfoActivity.this, R.string.tip_ziduan);
				return;
			case R.id.user_detail_phonenumber:
				type = "mobile";
				break;
			case R.id.user_detail_address:
				type = "address";
				break;
			case R.id.user_detail_email:
				type = "mail";
				break;
			case R.id.user_detail_score:
				getScore();
				return;
			case R.id.user_detail_user_safe:
				MyUserDetailInfoActivity.this.startActivity(new Intent(MyUserDetailInfoActivity.this, UserSafeActivity.class));
				return;
			}
			Intent intent = new Intent(MyUserDetailInfoActivity.this, UserModifyInfoActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
		}
	}

	private void getImage(String path) {
		// Passes 90dp converted to pixels as the target size, for example 270 at density 3.0. The
		// decoded bitmap is then saved under the cacheimages cache directory.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
		Bitmap bm = ImageLoader.decodeSampledBitmapFromResource(path, px);
		String pathName = StoryPath.getCacheDir(this, "cacheimages");

		ImageLoader.saveBitmap(pathName, bm);
	}

	public void getPhotoPicture() {
		// we will handle the returned data in onActivityResult
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// 实例化一保存拍照图片的的文件夹
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		// The file sits in the app's image cache directory. It is named by the capture time in the
		// yyyy_MM_dd_HH_mm_ss pattern plus .jpg, and EXTRA_OUTPUT asks the camera to write the
		// photo there.
		String pathName = StoryPath.getCacheDir(this, getString(R.string.cache_image));
		Log.e("PARHNAMW", pathName);
		String filename = timeStampFormat.format(new Date());
		File file = new File(pathName, filename + ".jpg");
		photoPath = file.getAbsolutePath();
		// 将file转换成uri
		Uri photoUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// Request code 3 marks a camera capture in onActivityResult, and 2 marks the gallery
		// picker.
		startActivityForResult(intent, 3);
	}

	public void getLocalPicture() {
		Intent intent = new Intent(this, MGetLocalImage.class);
		// Asks the picker for a single image. Its result arrives under request code 2.
		intent.putExtra("number", 1);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {// 获取相册图片
				try {
					// The picker returns a map of selected paths. The loop keeps whichever value
					// it visits last, which is the only one when a single image was picked. A
					// missing intent or extra makes this throw, and the catch then shows the
					// picture error toast.
					HashMap<Integer, String> map = (HashMap<Integer, String>) intent.getSerializableExtra("data");
					String path = null;
					for (String value : map.values())
						path = value;
					upload(path);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.pianzizhuizong_getpicture_error), Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 3) {
				upload(photoPath);
			}
		}
		// Results with other request codes, or with a result code other than RESULT_OK, pass only
		// to the superclass.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	public void upload(String path) {
		// With no connection, nothing is sent and a network error toast is shown. Otherwise the
		// multipart post carries op userface and the user id as opid, and the reply arrives in
		// success below.
		if (MNetWork.getInstance().isNetworkConnected()) {
			String requestURL = Constant.getAddress(this, R.string.server_user_head);
			HashMap<String, String> map = new HashMap<>();
			map.put("op", "userface");
			map.put("opid", String.valueOf(UserData.getInstance().id));
			new HttpMultipartPostForHead(this, requestURL, path, this).execute(map);
		} else {
			MNToast.setType(this, MNToast.TYPE_NETERROR, getString(R.string.network_not_connect));
		}
	}

	@Override
	public void success(String response) {
		Log.e("SUCCESS", "=================================\n" + response);
		try {
			JSONObject object = new JSONObject(response);
			// Only state "1" counts as success. The server's relative path is prefixed with the
			// server string resource to form the full avatar address. Any other state, or a JSON
			// error, falls through to the failure toast.
			if (object.getString("state").equals("1")) {// 上传成功
				String path = object.getString("path");
				UserData.getInstance().attachment = getString(R.string.server) + path;
				new MImageLoader(this).setOptions(MImageLoader.OPATIONS.HEAD, 32).showBitmap(UserData.getInstance().attachment, headView);
				MNToast.setType(this, MNToast.TYPE_FINISH, getString(R.string.uplod_success));
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MNToast.setType(this, MNToast.TYPE_ALERTING, getString(R.string.uplod_failed));
	}
}
