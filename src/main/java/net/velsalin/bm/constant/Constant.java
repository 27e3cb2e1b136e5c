/*
 * Static helpers shared by the app's screens. They build request URLs from the server string
 * resource, hide the soft keyboard, turn a yyyy-MM-dd due date into a relative label, pack
 * subscription data into a row for SQLHelper's channel table, and convert dp to pixels. The class
 * keeps no mutable state.
 */
package net.velsalin.bm.constant;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.velsalin.bm.R;
import net.velsalin.bm.db.SQLHelper;
import net.velsalin.bm.javabean.DingyueData;

public class Constant {

    /**
     * 设置图片加载工具的标识
     */
    public static final String IMAGE_LOADER = "image";
    /**
     * 设置内嵌网页的WEBVIEW的标识
     */
    public static final String WEBVIEW = "web";

    public static final String PATH_INDEX1 = "file";
    public static final String PATH_YINGSHOUKUAN = "yingshoukuan";
    public static final String PATH_YUJINGCHAXUN = "yujingchaxun";
    public static final String PATH_PIANZIZHUIZONG = "pianzizhuizong";
    public static final String Boolean_False = "3201";
    public static final String Boolean_True = "3200";

    /**
     * 单纯地址拼接
     *
     * @param context 上下文信息
     * @param param   请求路径的后缀
     */
    public static String getAddress(Context context, String param) {
        // Concatenates with no separator, so param must carry any slash or query itself: server
        // text S plus "a/b" gives "Sa/b".
        return context.getString(R.string.server) + param;
    }

    public static String getAddress(Context context, int id) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.server));
        builder.append(context.getString(id));
        return builder.toString();
    }

    /**
     * Builds server + resource path + "?" + param; param is appended raw, so it must already be an
     * encoded query string.
     */
    public static String getAddress(Context context, int id, String param) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.server));
        builder.append(context.getString(id));
        builder.append("?");
        builder.append(param);
        return builder.toString();
    }

    public static String getAddress(Context context, String id, String param) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.server));
        builder.append(id);
        builder.append("?");
        builder.append(param);
        return builder.toString();
    }

    public static void hideSoftKey(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to hide only when it reports itself active; the given view's
        // window token picks the window whose keyboard closes.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 计算到期日与当前时间之间的时间差，日期无法解析时原样返回
     *
     * @param endDate 2014-10-21
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDuringTime(String endDate) {
        // Parses to local midnight of the given day, so the day count below runs from now to that
        // midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String end = endDate;
        try {
            Date end_date = sdf.parse(end);
            if (end_date == null) {
                throw new ParseException(null, 0);
            }
            // Fractional days until the due date, which turns negative once that midnight has
            // passed.
            Double days = (end_date.getTime() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000D);

            // Example with now at noon. Due today gives -0.5, labelled as expiring today; due
            // tomorrow gives 0.5, expiring tomorrow. Due three days ago gives -3.5, ceil -3, so
            // overdue 3 days; due two days ahead gives 1.5, ceil 2, so due in 2 days.
            if (days < 0 && days > -1) {
                end = "今天到期";
            } else if (days > 0 && days < 1) {
                end = "明天到期";
            } else if (days < 0) {
                end = "已过期" + (-(int) Math.ceil(days)) + "天";
            } else {
                end = (int) Math.ceil(days) + "天后到期";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return end;
    }


    /**
     * 根据订阅信息，返回要存入数据库的ContentValues
     */
    public static ContentValues addDingyue(DingyueData dingyueData, String type) {
        // Keys are SQLHelper column names; TIMES and the auto-increment _ID are left unset.
        ContentValues values = new ContentValues();
        values.put(SQLHelper.ID, dingyueData.id);
        values.put(SQLHelper.TITLE, dingyueData.orgName);
        values.put(SQLHelper.SOURCE, dingyueData.accountEnabled);
        values.put(SQLHelper.IMG, dingyueData.attachmentPath);
        values.put(SQLHelper.TYPE, type);
        values.put(SQLHelper.REFRESHTIME, String.valueOf(System.currentTimeMillis()));
        return values;
    }

    public static int getDP_TO_PIX(Context context, int dp) {
        // Scales by the display density and truncates: 15 dp at density 1.5 is 22.5, returned as
        // 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
