/*
 * Wraps one shared Volley request queue so screens can fetch JSON by GET or post form fields,
 * parse each reply with a caller's Parse, and hear back through NetWorkInterface. Each network
 * method first checks connectivity; when offline it calls netWorkDisable, shows a toast and queues
 * nothing. Online, it builds the request and tags it for later cancellation. In the Volley
 * callbacks it runs the parser, reports success, error or connectError, and shows a toast. Some
 * variants also drive a loading dialog, a refresh callback or a loading/error view. init must run
 * before any network call or cancelRequest, since the queue and the connectivity service are set
 * only there.
 */
package net.velsalin.bm.network;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.GetBaeInterface;
import net.velsalin.bm.component.LodingDialog;
import net.velsalin.bm.component.MLog;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.component.RefreshInterface;
import net.velsalin.bm.io.MDiskLruCache;
import net.velsalin.bm.javabean.ErrorData;
import net.velsalin.bm.parse.Parse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 网络解析类 指定Context，url，网络类型，result
 */
public class MNetWork {
	/**
	 * Default tag for requests queued with a null tag, and the tag that cancelRequest(null)
	 * cancels.
	 */
	private final String TAG = "BUSNISS_MANAGERER"; 
	public final static int GET = 1;
	public final static int POST = 2;
	
	/**
	 * Eager single instance, so its fields are shared by every caller and the last dialog created
	 * replaces earlier ones.
	 */
	private static MNetWork netWork = new MNetWork();
	private RequestQueue requestQueue;
	private ConnectivityManager connectivityManager;
	
	/**
	 * Most recent loading dialog from getLocalDataJson or a postJson call; cancelRequest can
	 * dismiss only this one.
	 */
	private Dialog dialog;
	private Context context;
	private final int TIME_OUT = 5000 ;
	
	private MNetWork() {
	}
	
	public static  MNetWork getInstance() {
		return netWork;
	}
	
	/**
	 * @Description 初始化
	 * @param context
	 */
	public void init(Context context) {
		// The queue and the connectivity service are set only here, so any request or
		// isNetworkConnected call before init hits null fields.
		this.context = context;
		requestQueue = Volley.newRequestQueue(context);
		connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	private <T> void addRequestQueue(Request<T> req, String tag) {
		// Null tags fall back to TAG, the same rule cancelRequest uses, so a request queued with
		// null is cancelled by cancelRequest(null).
		req.setTag(tag == null? TAG : tag);
		VolleyLog.d("Adding request to queue: %s", req.getUrl());
		requestQueue.add(req);
	}
	
	/**
	 * 取消正在进行的网络请求
	 * @param tag
	 */
	public void cancelRequest(String tag) {
		// The dialog is dismissed first because a cancelled Volley request delivers no callback,
		// so its own dismiss would never run.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		requestQueue.cancelAll(tag == null ? TAG : tag);
	}
	
	/**
	 * 本地缓存信息读取
	 * @param cacheParentDir
	 * @param key
	 * @param parse
	 * @return
	 */
	public  Object getLocalDataJson(final Context context, final String cacheParentDir, final String key, Parse parse) {
		// The dialog is shown and dismissed within this same synchronous call, around a disk read
		// and a parse on the calling thread.
		dialog = new LodingDialog(context, R.style.Lodingdialog, context.getString(R.string.posting));	
		dialog.show();
		
		Object data = null;
		String result = null;
		// Any failure, such as a read that yields no valid JSON or a parser exception, is caught
		// and toasted, and null is returned; finally dismisses the dialog on both paths.
		try {
			MDiskLruCache mDiskLruCache = new MDiskLruCache(context, cacheParentDir);
			result = mDiskLruCache.readData(key);
			data = parse.parse(new JSONObject(result));
		} catch (Exception e) {
			e.printStackTrace();
			MNToast.showToast(context, context.getString( R.string.application_error));
		} finally {
			dialog.dismiss();        
		}
		return data;
	}
	
	/**
	 * 获取json数据
	 * @param context
	 * @param tag
	 * @param url
	 * @param map
	 * @param parse
	 * @param netWorkInterface
	 */
	public void getDataJson(final Context context, final String tag, String url, Map<String, String> map, final Parse parse,
			 final NetWorkInterface netWorkInterface) {
		// Each entry appends key=value& with the value URI-encoded and the key as is, in map
		// iteration order; e.g. "/list" with {page: "2"} becomes "/list?page=2&", and a null or
		// empty map leaves "/list?".
		String url_pam = url + "?";
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				url_pam += new StringBuilder().append(entry.getKey()).append("=")
						.append(Uri.encode(entry.getValue())).append("&").toString();
			}
		}
		
		// Offline, nothing is queued and netWorkDisable is called at once on this thread.
		if (isNetworkConnected()) {
			// A null JSON body makes JsonObjectRequest use GET, so the parameters travel only in
			// the URL.
			JsonObjectRequest request = new JsonObjectRequest(url_pam, null,
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							try {
								// The parsed result is discarded and success receives the raw
								// JSONObject; parse only acts as a check whose exception leads to
								// the error path.
								parse.parse((JSONObject) response);
								netWorkInterface.success(response);
							} catch (Exception e) {
								e.printStackTrace();

								try {
									// error receives the raw response, and its own exception is
									// swallowed so the data-error toast still shows.
									netWorkInterface.error(response);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								MNToast.setType(context, MNToast.TYPE_ALERTING, context.getString( R.string.data_error));
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Transport failures only toast here; netWorkInterface is not told.
							MNToast.setType(context, MNToast.TYPE_ALERTING, context.getString( R.string.read_failed));
						}
					});
			addRequestQueue(request, tag);

		} else {
			netWorkInterface.netWorkDisable();
			MNToast.setType(context, MNToast.TYPE_NETERROR, context.getString( R.string.network_not_connect));
		}
	}
	
	public void getJson(final Context context, final String tag, String url,
			Map<String, String> map, final Parse parse,
			final NetWorkInterface netWorkInterface) {
		String url_pam = url + "?";			
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				url_pam += new StringBuilder().append(entry.getKey())
						.append("=").append(Uri.encode(entry.getValue())).append("&")
						.toString();
			}
		}
		// Logs the full URL, query values included.
		MLog.e("URL", url_pam);
		if (isNetworkConnected()) {
			JsonObjectRequest request = new JsonObjectRequest(url_pam, null,
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							MLog.e(tag, response.toString());
							try {
								// Both parse and success may throw; either lands in the catch,
								// which toasts but does not call error.
								Object obj = parse.parse((JSONObject) response);
								netWorkInterface.success(obj);
							} catch (Exception e) {
								e.printStackTrace();
								MNToast.setType(context, MNToast.TYPE_ALERTING,
										context.getString(R.string.data_error));
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							MNToast.setType(context, MNToast.TYPE_ALERTING,
									context.getString(R.string.read_failed));
						}
					});
			addRequestQueue(request, tag);

		} else {
			netWorkInterface.netWorkDisable();
			MNToast.setType(context, MNToast.TYPE_NETERROR,
					context.getString(R.string.network_not_connect));
		}
	}
	
	/**
	 * Variant that also ends a refresh: when inface is non-null, completeRefresh runs after
	 * success, after a parse failure, after a transport error and in the offline branch.
	 */
	public void getJson(final Context context, final String tag, String url,
			Map<String, String> map, final Parse parse,
			final RefreshInterface inface,
			final NetWorkInterface netWorkInterface) {
		String url_pam = url + "?";			
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				url_pam += new StringBuilder().append(entry.getKey())
						.append("=").append(Uri.encode(entry.getValue())).append("&")
						.toString();
			}
		}
		if (isNetworkConnected()) {
			JsonObjectRequest request = new JsonObjectRequest(url_pam, null,
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							MLog.e("SUCCESS", response.toString());
							try {
								Object obj = parse.parse((JSONObject) response);

								netWorkInterface.success(obj);
							} catch (Exception e) {
								e.printStackTrace();
								try {
									netWorkInterface.error(response);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								MNToast.setType(context, MNToast.TYPE_ALERTING,
										context.getString(R.string.data_error));
							}
							// Placed after the try/catch so the refresh ends whether parsing
							// succeeded or failed.
							if (inface != null) {
								inface.completeRefresh();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Unlike the variants above, transport errors reach netWorkInterface
							// as connectError.
							netWorkInterface.connectError();
							MNToast.setType(context, MNToast.TYPE_ALERTING,
									context.getString(R.string.read_failed));
							if (inface != null) {
								inface.completeRefresh();
							}
						}
					});
			addRequestQueue(request, tag);

		} else {
			netWorkInterface.netWorkDisable();
			MNToast.setType(context, MNToast.TYPE_NETERROR,
					context.getString(R.string.network_not_connect));
			if (inface != null)
				inface.completeRefresh();
		}
	}
	/**
	 * Same flow as the previous variant, but errorLable only switches the parse and transport
	 * toasts on or off; its text is never shown, and the offline toast appears regardless.
	 */
	public void getJson(final Context context, final String tag, String url,
			Map<String, String> map, final Parse parse,
			final RefreshInterface inface,
			final NetWorkInterface netWorkInterface, final String errorLable) {
		String url_pam = url + "?";			
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				url_pam += new StringBuilder().append(entry.getKey())
						.append("=").append(Uri.encode(entry.getValue())).append("&")
						.toString();
			}
		}
		if (isNetworkConnected()) {
			JsonObjectRequest request = new JsonObjectRequest(url_pam, null,
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							try {
								Object obj = parse.parse((JSONObject) response);

								netWorkInterface.success(obj);
							} catch (Exception e) {
								e.printStackTrace();
								try {
									netWorkInterface.error(response);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								if (errorLable != null) {
									MNToast.setType(context, MNToast.TYPE_ALERTING,
											context.getString(R.string.data_error));
								}
							}
							if (inface != null) {
								inface.completeRefresh();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							netWorkInterface.connectError();
							if (errorLable != null) {
								MNToast.setType(context, MNToast.TYPE_ALERTING,
										context.getString(R.string.read_failed));
							}
							if (inface != null) {
								inface.completeRefresh();
							}
						}
					});
			addRequestQueue(request, tag);

		} else {
			netWorkInterface.netWorkDisable();
			MNToast.setType(context, MNToast.TYPE_NETERROR,
					context.getString(R.string.network_not_connect));
			if (inface != null)
				inface.completeRefresh();
		}
	}
	
	/**
	 * 显示Loading界面，失败时显示错误界面
	 * @param context
	 * @param tag
	 * @param url
	 * @param map
	 * @param parse
	 * @param netWorkInterface
	 */
	public void getFirstJson(final Context context, final String tag, String url,
			Map<String, String> map, final Parse parse,
			final NetWorkInterface netWorkInterface) {
		// The context itself must implement GetBaeInterface, or this cast throws
		// ClassCastException before any view or request is touched.
		final GetBaeInterface inface = (GetBaeInterface)context;
		String url_pam = url + "?";			
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				url_pam += new StringBuilder().append(entry.getKey())
						.append("=").append(Uri.encode(entry.getValue())).append("&")
						.toString();
			}
		}
		MLog.e("URL", url_pam);
		// The loading view is shown before the connectivity check, so the offline branch must
		// replace it with the error view.
		inface.showLoadingView();
		if (isNetworkConnected()) {
			JsonObjectRequest request = new JsonObjectRequest(url_pam, null,
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							MLog.e(tag, response.toString());
							try {	
								Object obj = parse.parse((JSONObject) response);
								// An exception thrown from success also switches to the error
								// view, even though the data parsed.
								netWorkInterface.success(obj);
								
							} catch (Exception e) {
								e.printStackTrace();
								MNToast.setType(context, MNToast.TYPE_ALERTING,
										context.getString(R.string.data_error));
								inface.showErrorView();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							MNToast.setType(context, MNToast.TYPE_ALERTING,
									context.getString(R.string.read_failed));
							// Transport errors show the error view but do not call connectError.
							inface.showErrorView();
						}
					});
			addRequestQueue(request, tag);

		} else {
			netWorkInterface.netWorkDisable();
			MNToast.setType(context, MNToast.TYPE_NETERROR,
					context.getString(R.string.network_not_connect));
			inface.showErrorView();
		}
	}
	
	/**
	 * 显示Loading界面，失败时通过inface显示错误界面
	 * @param context
	 * @param tag
	 * @param url
	 * @param map
	 * @param parse
	 * @param inface
	 * @param netWorkInterface
	 */
	public void getFirstJson(final Context context, final String tag, String url,
			Map<String, String> map, final Parse parse, final GetBaeInterface inface,
			final NetWorkInterface netWorkInterface) {
		// Same as the previous getFirstJson, but the loading and error views come from an explicit
		// inface, so context need not implement GetBaeInterface.
		String url_pam = url + "?";			
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				url_pam += new StringBuilder().append(entry.getKey())
						.append("=").append(Uri.encode(entry.getValue())).append("&")
						.toString();
			}
		}
		inface.showLoadingView();
		if (isNetworkConnected()) {
			JsonObjectRequest request = new JsonObjectRequest(url_pam, null,
					new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							MLog.e("Success: ", response.toString());
							try {	
								Object obj = parse.parse((JSONObject) response);
								netWorkInterface.success(obj);
								
							} catch (Exception e) {
								e.printStackTrace();
								MNToast.setType(context, MNToast.TYPE_ALERTING,
										context.getString(R.string.data_error));
								inface.showErrorView();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							MNToast.setType(context, MNToast.TYPE_ALERTING,
									context.getString(R.string.read_failed));
							inface.showErrorView();
						}
					});
			addRequestQueue(request, tag);

		} else {
			netWorkInterface.netWorkDisable();
			MNToast.setType(context, MNToast.TYPE_NETERROR,
					context.getString(R.string.network_not_connect));
			inface.showErrorView();
		}
	}
	
	/**
	 * post 方式提交json数据
	 */
	public void postJson(final Context context, final String tag, String url,
			final Map<String, String> params, final Parse parse,
			final NetWorkInterface netWorkInterface) {

		// Only online calls create a dialog; offline, the dialog field keeps whatever dialog it
		// held before.
		if (isNetworkConnected()) {
			// Kept in a final local for the callbacks and in the field for cancelRequest; a later
			// postJson replaces the field, but each callback still dismisses its own dialog.
			final Dialog dialog = this.dialog = new LodingDialog(context, R.style.Lodingdialog, tag,
					context.getString(R.string.posting));
			dialog.show();
			
			NormalPostRequest request = new NormalPostRequest(url,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							MLog.e("success", response.toString());
							
							try {
								// If parse returns an ErrorData, the server's msg is toasted and
								// error is called; any other object counts as success.
								Object obj = parse.parse(response);
								// If parse throws, this line is skipped and the catch dismisses
								// the dialog instead.
								dialog.dismiss();
								if (obj instanceof ErrorData) {
									netWorkInterface.error(obj);
									MNToast.showToast(context, ((ErrorData)obj).msg.toString());
								}else
								{
									netWorkInterface.success(obj);
									MNToast.setType(context, MNToast.TYPE_FINISH,
											context.getString(R.string.post_finish));
								}
								
							} catch (Exception e) {
								// Catches exceptions from parse, error and success alike;
								// connectError is not called on this path.
								e.printStackTrace();
								dialog.dismiss();
								MNToast.setType(context, MNToast.TYPE_ALERTING,
										context.getString(R.string.data_error));
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// isShowing guards against a dialog that was already closed elsewhere.
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							MNToast.setType(context, MNToast.TYPE_ALERTING,
									context.getString(R.string.post_failed));
							netWorkInterface.connectError();
						}
					}, params);
			// The form fields go in the body through NormalPostRequest.getParams; the URL is used
			// as given.
			addRequestQueue(request, tag);

		} else {
			netWorkInterface.netWorkDisable();
			MNToast.setType(context, MNToast.TYPE_NETERROR,
					context.getString(R.string.network_not_connect));
		}

	}
	
	/**
	 * Each label is optional and a null one suppresses its dialog or toast: refreshLabel is the
	 * dialog text, successLable the success toast, errorLabel the parse and transport toasts,
	 * netErrorLabel the offline toast. netWorkInterface is called whatever the labels.
	 */
	public void postJson(final Context context, final String tag, String url,
			final Map<String, String> params, final Parse parse,
			final NetWorkInterface netWorkInterface, final String refreshLabel, final String successLable,
			final String errorLabel, final String netErrorLabel) {
		// params must be non-null here, since toString is called on it before any check.
		MLog.e("PARAMS", params.toString());
		MLog.e("URL", url);
		if (isNetworkConnected()) {
			final Dialog dialog = this.dialog = new LodingDialog(context, R.style.Lodingdialog, tag,
					refreshLabel);
			// The dialog is always created but shown only with a refreshLabel. That is why every
			// dismiss below checks isShowing.
			if (refreshLabel != null) {
				dialog.show();
			}
			
			NormalPostRequest request = new NormalPostRequest(url,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							MLog.e("success", response.toString());
							
							try {	
								Object obj = parse.parse(response);
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								if (obj instanceof ErrorData) {
									netWorkInterface.error(obj);
									MNToast.showToast(context, ((ErrorData)obj).msg.toString());
								}else
								{
									netWorkInterface.success(obj);
									if (successLable != null) {
										MNToast.setType(context, MNToast.TYPE_FINISH,successLable);
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								if (errorLabel != null) {
									MNToast.setType(context, MNToast.TYPE_ALERTING,errorLabel);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(tag, error.toString());
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							if (errorLabel != null) {
								MNToast.setType(context, MNToast.TYPE_ALERTING,errorLabel);
							}
							// connectError runs after the dialog and toast have been handled.
							netWorkInterface.connectError();
						}
					}, params);
			addRequestQueue(request, tag);

		} else {
			netWorkInterface.netWorkDisable();
			if (netErrorLabel != null) {
				MNToast.setType(context, MNToast.TYPE_NETERROR,netErrorLabel);
			}
		}

	}
	
	/**
	 * hash map 形式json post
	 */
	private class NormalPostRequest extends Request<JSONObject> {
		/**
		 * Form fields that Volley encodes as the POST body; a null or empty map yields no body.
		 */
		private Map<String, String> mMap;
		private Response.Listener<JSONObject> mListener;
		
		public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener, Map<String, String> map) {
			// The error listener goes to the base Request, while the success listener is kept here
			// because deliverResponse must forward to it.
			super(Method.POST, url, errorListener);
			mListener = listener;
			mMap = map;
		}
		
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			return mMap;
		}
		
		@Override
		protected Response<JSONObject> parseNetworkResponse(
				NetworkResponse response) {
			try {
				// Decodes the bytes with the charset from Content-Type, which Volley's
				// parseCharset defaults to ISO-8859-1 when none is given.
				String jsonString = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				return Response.success(new JSONObject(jsonString),
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				// Both failures become a ParseError, which Volley routes to the error listener, so
				// postJson treats a non-JSON reply like a transport failure.
				return Response.error(new ParseError(e));
			} catch (JSONException je) {
				return Response.error(new ParseError(je));
			}
		}
		
		@Override
		protected void deliverResponse(JSONObject response) {
			// Volley calls this on its delivery thread, normally the main thread, and skips it for
			// cancelled requests.
			mListener.onResponse(response);
		}
	}
	
	/**
	 * @return 网络是否可用
	 */
	public boolean isNetworkConnected() {
		// getActiveNetworkInfo returns null when no network is active, which counts as offline;
		// otherwise the network must be both available and connected.
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
		}
		return false;
	}

	
}
