package net.velsalin.bm.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.velsalin.bm.R;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.io.StoryPath;

/**
 * 异步图片加载：网络图片交给Volley的ImageLoader（内存与磁盘缓存），本地图片（file://）在后台线程压缩读取
 */
public class MImageLoader {

	private static final String TAG = "MImageLoader";
	private static final String FILE_PREFIX = "file://";

	/**
	 * 图片类型：头像、普通图片
	 */
	public enum OPATIONS {
		HEAD, PIC
	}

	/**
	 * 所有实例共用的内存缓存，占可用内存的1/8
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static RequestQueue requestQueue;
	private static com.android.volley.toolbox.ImageLoader imageLoader;
	/**
	 * Local decodes run on these two threads, off the main thread.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	private Context context;
	/** 加载中或无地址时显示的图片 */
	private int defaultImage = R.drawable.imageloading_default;
	/** 圆角半径（像素），0为不处理 */
	private int radius = 0;

	public MImageLoader(Context context) {
		this.context = context;
		// The static queue is built from the application context, so it holds no activity; the
		// instance context is used only for resources.
		init(context.getApplicationContext());
	}

	/**
	 * Synchronized with the null check, so the queue is built once however many instances exist.
	 * When StoryPath gives no folder, the app cache folder is used instead.
	 */
	private static synchronized void init(Context context) {
		if (requestQueue != null) {
			return;
		}
		String dir = StoryPath.getCacheDir(context, Constant.IMAGE_LOADER);
		File cacheDir = dir == null ? new File(context.getCacheDir(), Constant.IMAGE_LOADER) : new File(dir);
		requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
		requestQueue.start();
		imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, new ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return memoryCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				memoryCache.put(url, bitmap);
			}
		});
	}

	/**
	 * 设置图片类型与圆角半径
	 * @param options 类型，决定默认图片
	 * @param radius 圆角半径（像素），0为不处理
	 * @return 自身
	 */
	public MImageLoader setOptions(OPATIONS options, int radius) {
		this.defaultImage = options == OPATIONS.HEAD ? R.drawable.head_default : R.drawable.imageloading_default;
		this.radius = radius;
		return this;
	}

	/**
	 * 显示图片，url为http地址、服务器相对路径或"file://"加本地路径
	 */
	public void showBitmap(String url, final ImageView view) {
		// 列表中复用的view以tag记住最后请求的地址，过时的结果不再显示
		view.setTag(url);
		// The text "null" is treated like an empty address.
		if (url == null || url.trim().equals("") || url.equals("null")) {
			view.setImageResource(defaultImage);
			return;
		}
		// The target size is the view's larger side, but never less than a quarter of the screen
		// width; a view not yet laid out on a 1080-pixel-wide screen gets 270.
		final int px = Math.max(Math.max(view.getWidth(), view.getHeight()),
				context.getResources().getDisplayMetrics().widthPixels / 4);

		if (url.startsWith(FILE_PREFIX)) {
			showFile(url, view, px);
			return;
		}
		String address = url.contains("://") ? url : context.getString(R.string.server) + url;
		final String tag = url;
		imageLoader.get(address, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// A reused view now asks for another url, so this stale result is dropped. Volley
				// may first answer immediately with a null bitmap, which shows the default image
				// until the real one arrives.
				if (!tag.equals(view.getTag())) {
					return;
				}
				if (response.getBitmap() != null) {
					view.setImageBitmap(round(response.getBitmap()));
				} else {
					view.setImageResource(defaultImage);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				MLog.e(TAG, error.toString());
				if (tag.equals(view.getTag())) {
					view.setImageResource(defaultImage);
				}
			}
		}, px, px);
	}

	private void showFile(final String url, final ImageView view, final int px) {
		// The key includes px, so the same file at different sizes is cached separately. Bitmaps
		// are cached unrounded, and rounding is done on each display.
		final String key = url + "#" + px;
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			view.setImageBitmap(round(cached));
			return;
		}
		view.setImageResource(defaultImage);
		// Views may only be touched on the main thread, so the result is posted back through this
		// handler.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(url.substring(FILE_PREFIX.length()), px);
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// When decoding fails, the placeholder set before decoding stays in place.
						if (bitmap != null && url.equals(view.getTag())) {
							view.setImageBitmap(round(bitmap));
						}
					}
				});
			}
		});
	}

	/**
	 * 按圆角半径裁剪图片
	 */
	private Bitmap round(Bitmap source) {
		if (radius <= 0) {
			return source;
		}
		// Draws the source through a clamped shader into a rounded rectangle of the same size, so
		// the corners stay transparent; a new bitmap is made on every call.
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return output;
	}

	/**
	 * 清空内存与磁盘上的图片缓存
	 */
	public static void clearCache() {
		memoryCache.evictAll();
		// Takes the same lock as init, so the disk cache is not cleared while the queue is being
		// built.
		synchronized (MImageLoader.class) {
			if (requestQueue != null) {
				requestQueue.getCache().clear();
			}
		}
	}
}
