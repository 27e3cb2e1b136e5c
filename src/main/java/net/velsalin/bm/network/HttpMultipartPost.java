/*
 * Uploads string fields and a list of image files as one multipart POST in the background, while a
 * horizontal progress dialog shows the percentage sent. onPreExecute builds the dialog and the
 * HttpPost on the UI thread, and doInBackground fills and sends the entity. The entity's listener
 * feeds onProgressUpdate, and onPostExecute reports the outcome. Back on the dialog aborts the
 * shared HttpPost and sets isCanceled, so onPostExecute can tell a cancel from a failure.
 */
package net.velsalin.bm.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.MGridViewInterface;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.io.CustomMultiPartEntity;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 上传数据
 * 
 */
public class HttpMultipartPost extends
		AsyncTask<Map<String, String>, Integer, String> {
	/** 连接超时 */
	private final int CONNECT_TIMEOUT = 5 * 1000;
	private Context context;
	private MProgressDialog pd;
	private String url;
	/** 要上传的图片数据集合 */
	private List<MGridViewInterface.DataForm> datas;
	private HttpPost httpPost;
	/** 上传接口回调 */
	private UploadInterface loadInterface;
	private CustomMultiPartEntity entity;
	/** 上传文件总大小 */
	private long totalSize = 0;
	/** 是否已取消 */
	private boolean isCanceled = false;

	/**
	 * Same as the three-argument form, but also keeps a callback that receives the response body
	 * on success.
	 */
	public HttpMultipartPost(Context context, String url,
			List<MGridViewInterface.DataForm> datas, UploadInterface loadInterface) {
		this(context, url, datas);
		this.loadInterface = loadInterface;
	}

	public HttpMultipartPost(Context context, String url, List<MGridViewInterface.DataForm> datas) {
		this.context = context;
		this.url = url;
		this.datas = datas;
		loadInterface = null;// 上传接口回调
	}

	@Override
	protected void onPreExecute() {
		pd = new MProgressDialog(context);
		// 设置进度条样式
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(context.getString(R.string.uploding));
		pd.setCancelable(false);
		// Made before the dialog shows, so Back always has a request to abort.
		httpPost = new HttpPost(url);
		pd.show();
	}

	/** 消息进度条 其中按下back键不关闭该对话框，添加退出关闭连接 */
	public class MProgressDialog extends ProgressDialog {

		public MProgressDialog(Context context, int theme) {
			super(context, theme);
		}

		public MProgressDialog(Context context) {
			super(context);
		}

		/**
		 * The dialog is not cancelable, so Back is caught here. It marks the task canceled and
		 * aborts the request, which makes execute throw in doInBackground and the task end with a
		 * null result. Returning false skips the default key handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				isCanceled = true;
				httpPost.abort();
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	@Override
	protected String doInBackground(Map<String, String>... params) {
		HttpClient httpClient = new DefaultHttpClient();
		// 设置超时连接
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);

		HttpContext httpContext = new BasicHttpContext();

		// Progress percent is bytes transferred over totalSize, the summed file lengths; for
		// example 512 of 2048 bytes gives (int)(0.25 * 100) = 25.
		entity = new CustomMultiPartEntity(
				new CustomMultiPartEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
						publishProgress((int) ((num / (float) totalSize) * 100));
					}
				});

		try {
			// Only the first map is read; a null map throws inside the try and ends as a failed
			// upload.
			Map<String, String> dataMap = params[0];
			// 体字符代值post（键值对）
			for (Map.Entry<String, String> entry : dataMap.entrySet()) {
				entity.addPart(entry.getKey(), new StringBody(entry.getValue(),
						Charset.forName("UTF-8")));
			}
			// 处理文件数据
			for (int i = 0; i < datas.size(); i++) {
				File file = new File(datas.get(i).path);
				totalSize += file.length();
				// 添加指定参数信息
				entity.addPart("image", new FileBody(file));
			}
			// post请求附带数据设置
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			// 状态为200 成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases the client's connections on every
			// path, including after an abort.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();
		// A non-null result means a 200 response: show a success toast, then call the callback if
		// one was given. Null shows a canceled or failed toast depending on isCanceled.
		if (result != null) {
			MNToast.setType(context, MNToast.TYPE_FINISH,
					context.getString(R.string.uplod_success));
			if (loadInterface != null) {
				loadInterface.success(result);
			}

		} else {
			if (isCanceled) {
				MNToast.setType(context, MNToast.TYPE_FINISH,
						context.getString(R.string.alreay_cancel));
			} else {
				MNToast.setType(context, MNToast.TYPE_ALERTING,
						context.getString(R.string.uplod_failed));
			}

		}
	}
}
