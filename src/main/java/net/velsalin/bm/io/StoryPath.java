/*
 * Builds and returns absolute paths of cache folders, making any that are missing. The base folder
 * is picked first: the storage root or the app's external cache folder when storage is mounted,
 * otherwise the app's internal files folder. A folder named by the cache_name string resource is
 * made under that base. A named subfolder is then made inside it. Each getCacheDir overload chains
 * the two createDir methods and returns null at the first failure, after calling toastError, which
 * does nothing.
 */
package net.velsalin.bm.io;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import net.velsalin.bm.R;

public class StoryPath {
	
	private static final String TAG = "StoryPath";
	
	/**
	 * 基于缓存数据目录创建存储数据的目录
	 * @param context
	 */
	public static String createDir(Context context, boolean isSDcard) {
		String cachePath;
		
		// When storage is not mounted, isSDcard is ignored and the internal files folder is the
		// base.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//判断有无SD卡
			if(isSDcard) {
				cachePath = Environment.getExternalStorageDirectory().getPath();//SD卡根目录
			} else {
				cachePath = context.getExternalCacheDir().getPath();
			}
		} else {
			cachePath = context.getFilesDir().getPath();//应用文件数据目录
		}
		
		// Both storage choices use the same leaf folder name, taken from the cache_name string
		// resource.
		File file = new File(cachePath, context.getString(R.string.cache_name));//在该目录下建立缓存目录
		// An existing folder is reused as is; otherwise mkdir makes only this last level, and null
		// comes back if that fails.
		if(file.exists()) {
			return file.getAbsolutePath();
		} else {
			//建立目录
			if(file.mkdir()) {
				Log.d(TAG, "caeate cache success");
				return file.getAbsolutePath();
			} else {
				Log.d(TAG, "caeate cache failed");
				return null;
			}
		}
	}
	
	/**
	 * 基于应用缓存数据目录cache，创建指定文件名的文件目录，返回文件目录的具体路径
	 * @param context
	 * @param subfile 路径的文件目录
	 * @return
	 */
	public static String getCacheDir(Context context, String subfile) {
		String cacheFile = createDir(context, false);
		if(cacheFile == null) {
			toastError(context);
			return null;
		} else {
			// The subfolder is made inside the folder just resolved, so its parent is known to
			// exist.
			String pathName = createDir(context, cacheFile, subfile);
			if(pathName == null) {
				toastError(context);
				return null;
			}
			return pathName;
		}
	}
	
	/**
	 * 基于应用缓存数据目录cache，创建指定文件名的文件目录，返回文件目录的具体路径
	 * @param context
	 * @param subfile 路径的文件目录
	 * @param isSD 是否是外部存储
	 * @return
	 */
	public static String getCacheDir(Context context, String subfile, boolean isSD) {
		// With isSD false this delegates to the two-argument overload, which also passes false, so
		// the overloads differ only in the storage choice given to createDir.
		if(!isSD) {
			return getCacheDir(context, subfile);
		} else {
			String cacheFile = createDir(context, true);
			if(cacheFile == null) {
				toastError(context);
				return null;
			} else {
				String pathName = createDir(context, cacheFile, subfile);
				if(pathName == null) {
					toastError(context);
					return null;
				}
				return pathName;
			}
		}
	}
	
	/**
	 * 获取SD卡上的缓存
	 * @param context
	 * @param subFileName SD卡填充文件路径
	 * @return
	 */
	public static String[] getSDListFileName(Context context, String subFileName) {
		// With isSD true the subfolder sits under the storage root when storage is mounted;
		// File.list returns null if the path is not a readable directory.
		String cacheFile = getCacheDir(context, subFileName,true);
		File file = new File(cacheFile);
		return file.list();
	}
	
	/**
	 * 文件目录创建失败时的提示，当前为空实现
	 * @param context
	 */
	public static void toastError(Context context) {
	}
	
	/**
	 * 基于路径创建目录
	 * @param path
	 * @param subFile
	 * @return
	 */
	public static String createDir(Context context, String path, String subFile) {
		// Applies the same exists-or-mkdir rule to subFile under path, returning its absolute path
		// or null.
		File file = new File(path, subFile);
		if(file.exists()) {
			return file.getAbsolutePath();
		} else {
			if(file.mkdir()) {
				Log.d(TAG, "caeate file success");
				return file.getAbsolutePath();
			} else {
				Log.d(TAG, "caeate file failed");
				return null;
			}
		}
	}
}
