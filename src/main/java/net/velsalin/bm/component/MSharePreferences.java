/*
 * Wraps one SharedPreferences file opened in private mode. Typed save overloads commit each write
 * at once, get reads a value by the boxed type the caller asks for, and remove and clear edit the
 * same file. The preferences object and its editor are created once in the constructor and reused
 * by every method; a null editor makes saves log an error and makes the other methods do nothing.
 */
package net.velsalin.bm.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 本地储存组件类
 * 
 */
public class MSharePreferences {
	final private String TAG = "MSharePreferences";
	SharedPreferences spf;
	SharedPreferences.Editor editor;

	/**
	 * 
	 * @param context Context
	 * @param preferenceId sharePreferences文件名
	 */
	public MSharePreferences(Context context, String preferenceId) {
		if(spf==null){
			// A null or empty name falls back to "BUSINESS_MANAGER".
			preferenceId = (preferenceId == null || preferenceId.equals("")) ? "BUSINESS_MANAGER"
					: preferenceId;
			// MODE_PRIVATE limits the file to this app. Objects built with the same name share the
			// same stored data.
			spf = context.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
			editor = spf.edit();
		}
	}

	/**
	 * 保存 <String, String>值的键值对
	 */
	public void save(String key, String value) {
		if (editor == null) {
			Log.e(TAG, "SharedPreferences为空");
		} else {
			editor.putString(key, value);
			// commit writes synchronously after every single put, so each save is on disk before
			// the method returns.
			editor.commit();
		}

	}

	/**
	 * 保存 <String, long>值的键值对
	 */
	public void save(String key, long value) {
		if (editor == null) {
			Log.e(TAG, "SharedPreferences为空");
		} else {
			editor.putLong(key, value);
			editor.commit();
		}
	}

	/**
	 * 保存 <String, int>值的键值对
	 */
	public void save(String key, int value) {
		if (editor == null) {
			Log.e(TAG, "SharedPreferences为空");
		} else {
			editor.putInt(key, value);
			editor.commit();
		}
	}

	/**
	 * 保存 <String, boolean>值的键值对
	 */
	public void save(String key, boolean value) {
		if (editor == null) {
			Log.e(TAG, "SharedPreferences为空");
		} else {
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/**
	 * 读取保存值
	 */
	public Object get(String key, Class<?> type) {
		// Only the four boxed classes are recognised. Primitive classes such as int.class, or any
		// other type, return null. A missing key returns "", 0, 0L or false, so a stored 0 cannot
		// be told apart from an absent key.
		if (editor != null) {
			if (type == String.class) {
				return spf.getString(key, "");
			}
			if (type == Integer.class) {
				return spf.getInt(key, 0);
			}
			if (type == Long.class) {
				return spf.getLong(key, 0);
			}
			if (type == Boolean.class) {
				return spf.getBoolean(key, false);
			}
		}
		return null;
	}

	/**
	 * 删除键值对
	 */
	public void remove(String key) {
		if (editor != null) {
			editor.remove(key);
			editor.commit();
		}
	}

	/**
	 * 清除所有键值对
	 */
	public void clear() {
		if (editor != null) {
			// Removes every key in this one preferences file only.
			editor.clear();
			editor.commit();
		}
	}

}
