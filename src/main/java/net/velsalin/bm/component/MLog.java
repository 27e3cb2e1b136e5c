/*
 * Writes an error log entry through Log.e, turning a null tag or message into the text "null".
 */
package net.velsalin.bm.component;

import android.util.Log;

/**
 * 日志输出
 */
public class MLog {

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
