/*
 * Deletes cached files. cleanData empties the app cache directory and removes two WebView
 * databases by name, and cleanCustomFiles empties a given path. Both use deleteFiles, which
 * recurses into subdirectories and deletes files but leaves every directory in place.
 */
package net.velsalin.bm.io;

import android.content.Context;

import java.io.File;

/**
 * 缓存清理：网页缓存与应用缓存目录，不动SharedPreferences（登录信息"user"与应用设置保留）
 */
public class CleanManager {

	/**
	 * 清除应用缓存目录（/data/data/包名/cache）与WebView的数据库
	 * @param context
	 */
	public static void cleanData(Context context) {
		deleteFiles(context.getCacheDir());
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}

	/**
	 * 清除指定目录下的文件，目录为null时不处理
	 * @param filePath
	 */
	public static void cleanCustomFiles(String filePath) {
		if (filePath != null) {
			deleteFiles(new File(filePath));
		}
	}

	/**
	 * 删除目录下的所有文件，目录本身保留，使正在使用它们的缓存可以继续写入
	 */
	private static void deleteFiles(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		// listFiles returns null for a missing path or a non-directory, so those are skipped
		// quietly.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file);
			} else {
				file.delete();
			}
		}
	}
}
