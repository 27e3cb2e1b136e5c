/*
 * Encodes bytes with Android's Base64 as a single line of URL-safe text, with no line breaks.
 */
package net.velsalin.bm.user.alipay;

/**
 * Base64编码，使用URL安全字母表（'-'与'_'代替'+'与'/'），结果可直接用作文件名
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data,
				android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
	}
}
