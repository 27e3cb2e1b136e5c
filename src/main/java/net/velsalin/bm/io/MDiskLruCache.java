package net.velsalin.bm.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import libcore.io.DiskLruCache;

import net.velsalin.bm.javabean.PageData;
import net.velsalin.bm.jsonpackage.JSONPackage;
import net.velsalin.bm.parse.Parse;
import net.velsalin.bm.user.alipay.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DiskLruCache的封装类
 */
public class MDiskLruCache {
	
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes; past this total the cache drops least recently used
	 * entries.
	 */
	private static final int MAX_SIZE = 10 * 1024 * 1024;
	
	DiskLruCache mDiskLruCache = null;
	
	public  MDiskLruCache(Context context, String pathName) {
		try {
			String dirPath = StoryPath.getCacheDir(context, pathName, true);
			if(dirPath == null) {
				throw new IOException("cannot create cache folder " + pathName);
			}
			File dir = new File(dirPath);
			// App version 1 and one value per entry, so every read and write below uses value
			// index 0. If the folder cannot be made or open throws, the field stays null and
			// saving throws IOException.
			mDiskLruCache = DiskLruCache.open(dir, 1, 1, MAX_SIZE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 以字符串的方式缓存数据
	 * @param pathName
	 * @param data
	 * @throws IOException
	 */
	public void saveData(String pathName, String data) throws IOException {
		// The key is the Base64 form of the UTF-8 bytes of pathName; readJsonData builds keys the
		// same way, so both must keep matching. edit returns null while another edit of the same
		// key is open; then nothing is written, but flush still runs.
		if(mDiskLruCache == null) {
			throw new IOException("no cache folder");
		}
		DiskLruCache.Editor editor = mDiskLruCache.edit(Base64.encode(pathName.getBytes("utf-8")));
		if(editor != null) {
			OutputStream outputStream = editor.newOutputStream(0);
			try {
				// getBytes uses the default charset, the same one inStreamToString decodes with.
				outputStream.write(data.getBytes());
			} catch (IOException e) {
				// A failed write drops the edit, so the key can be saved again.
				editor.abort();
				throw e;
			} finally {
				outputStream.close();
			}
			// Commit before flush so the journal records the finished entry.
			editor.commit();
		}
		mDiskLruCache.flush();
	}
	
	/**
	 * 以二进制的方式缓存数据
	 * @param key
	 * @param data
	 * @throws IOException
	 */
	public void saveData(String key, byte[] data) throws IOException {
		if(mDiskLruCache == null) {
			throw new IOException("no cache folder");
		}
		DiskLruCache.Editor editor = mDiskLruCache.edit(Base64.encode(key.getBytes("utf-8")));
		if(editor != null) {
			OutputStream outputStream = editor.newOutputStream(0);
			try {
				outputStream.write(data);
			} catch (IOException e) {
				editor.abort();
				throw e;
			} finally {
				outputStream.close();
			}
			editor.commit();
		}
		mDiskLruCache.flush();
	}
	
	/**
	 * 以字符串的方式读取缓存数据
	 * @param pathName
	 * @return
	 * @throws IOException
	 */
	public String readData(String pathName) throws IOException {
		// Takes the key exactly as stored and does not encode it, so callers pass the Base64 form.
		// A missing entry raises IOException with no message.
		DiskLruCache.Snapshot snapShot = mDiskLruCache.get(pathName);
		if(snapShot == null) {
			throw new IOException();
		}
		try {
			return inStreamToString(snapShot.getInputStream(0));
		} finally {
			snapShot.close();
		}
	}
	
	/**
	 * 保存Json数据，若是没有数据则不保存
	 * @param pathName 路径名
	 * @param key 用于打包数据的key
	 */
	public <T> void saveJsonData(String pathName, String key, List<?> datas, JSONPackage pack) {
		// A null or empty list writes nothing and leaves any earlier entry in place.
		if(datas == null || datas.isEmpty()) {
			return ;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			
			// Stored shape is {key: pack.jsonPackage(datas)}.
			jsonObject.put(key, pack.jsonPackage(datas));
			
			saveData(pathName, jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取数据，若是没有则抛出IOException
	 * @param pathName
	 * @param parse 数据缓存解析
	 * @return
	 */
	public PageData readJsonData(String pathName, String key, Parse parse) 
			throws IOException, JSONException {
		String json = readData(Base64.encode(pathName.getBytes("utf-8")));
		JSONObject jsonObject = new JSONObject(json);
		PageData datas = (PageData)parse.parse(jsonObject);
		// A null or empty parse result is reported like a missing entry, so callers handle one
		// failure path.
		if(datas == null || datas.datas.isEmpty()) {
			throw new IOException();
		}
		return datas;
	}
	
	/**
	 * 将key变为MD5码
	 * @param key
	 * @return
	 */
	public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            // MD5 gives 16 bytes, which become 32 hex characters.
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // The fallback is the decimal hashCode and can be negative, for example "-42".
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

	/**
	 * 将字节数组转化为16进制字符串
	 * @param bytes
	 * @return
	 */
	private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking stops sign extension: byte -1 gives "ff", not "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Pads single digits, so 0x0a becomes "0a" and every byte takes two characters.
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
    
    /**
     * 将一般数据的输入流转换为字符串
     * @param in
     * @return
     * @throws IOException
     */
	public String inStreamToString(InputStream in) throws IOException {
		byte[] b = new byte[1024];
		int len;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		
		// Reads in 1024-byte chunks until end of stream; decoding happens once at the end, so a
		// multi-byte character split across chunks is still decoded whole.
		while((len = in.read(b)) != -1) {
			buffer.write(b, 0, len);
		}
		
		return buffer.toString();
	}
}
