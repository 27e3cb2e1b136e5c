/*
 * Uploads string fields and a single file as one multipart POST in the background, showing the
 * upload percentage in a horizontal progress dialog. onPreExecute creates the dialog and the
 * HttpPost, and doInBackground builds and sends the entity. The entity's listener drives
 * onProgressUpdate, and onPostExecute hands the body to the callback or shows a toast. Pressing
 * Back on the dialog aborts the shared HttpPost and sets isCanceled.
 */
package net.velsalin.bm.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import net.velsalin.bm.R;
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

public class HttpMultipartPostForHead extends
		AsyncTask<Map<String, String>, Integer, String> {
	/** 连接超时 */
	private final int CONNECT_TIMEOUT = 5 * 1000;
	private Context context;
	private MProgressDialog pd;
	private String url;
	/** 要上传头像路径 */
	private String path;
	private HttpPost httpPost;
	private HttpClient httpClient;
	/** 上传接口回调 */
	private UploadInterface loadInterface;
	private CustomMultiPartEntity entity;
	/** 上传文件总大小 */
	private long totalSize = 0;
	/** 是否已取消 */
	private boolean isCanceled = false;

	/**
	 * Adds a callback that gets the response body after a 200 response; without it, a success
	 * passes silently.
	 */
	public HttpMultipartPostForHead(Context context, String url, String path,
			UploadInterface loadInterface) {
		this(context, url, path);
		this.loadInterface = loadInterface;
	}

	public HttpMultipartPostForHead(Context context, String url, String path) {
		this.context = context;
		this.url = url;
		this.path = path;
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

	@Override
	protected String doInBackground(Map<String, String>... params) {
		HttpClient httpClient = new DefaultHttpClient();
		// 设置超时连接
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);

		HttpContext httpContext = new BasicHttpContext();

		entity = new CustomMultiPartEntity(
				new CustomMultiPartEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
						// Percent is bytes sent over the single file's length; for example, 300 of
						// 1200 bytes gives 25.
						publishProgress((int) ((num / (float) totalSize) * 100));
					}
				});

		try {
			// Only params[0] is used; a null map throws inside the try and ends as a null result.
			Map<String, String> dataMap = params[0];
			// 体字符代值post（键值对）
			for (Map.Entry<String, String> entry : dataMap.entrySet()) {
				entity.addPart(entry.getKey(), new StringBody(entry.getValue(),
						Charset.forName("UTF-8")));
			}
			// 处理文件数据
			File file = new File(path);
			totalSize += file.length();
			// 添加指定参数信息
			entity.addPart("filedata", new FileBody(file));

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
		// Success shows no toast here, only the optional callback; null reports a cancel or a
		// failure depending on isCanceled.
		if (result != null) {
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

	/** 消息进度条 其中按下back键不关闭该对话框，添加退出关闭连接 */
	public class MProgressDialog extends ProgressDialog {

		public MProgressDialog(Context context, int theme) {
			super(context, theme);
		}

		public MProgressDialog(Context context) {
			super(context);
		}

		/**
		 * Back cannot dismiss the non-cancelable dialog. It flags the task canceled and aborts the
		 * request so doInBackground returns null, and returning false skips the default handling.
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

}
