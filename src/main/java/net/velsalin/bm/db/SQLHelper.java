/*
 * SQLiteOpenHelper for the news.db database, which holds a single channel table;
 * Constant.addDingyue builds rows whose keys match the column names declared here. The framework
 * calls onCreate the first time the database is opened and onUpgrade when the stored version is
 * below VERSION.
 */
package net.velsalin.bm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class SQLHelper extends SQLiteOpenHelper {

    /**
     * 当前数据库的版本
     */
    public static final int VERSION = 2;

    /**
     * 数据库的名称
     */
    public static final String DB_NAME = "news.db";

    /**
     * 频道表的名称
     */
    public static final String TABLE_CHANNEL = "channel";

    /**
     * 频道的ID,并且不是主键
     */
    public static final String ID = "id";
    /**
     * 频道的具体频道名称
     */
    public static final String TITLE = "title";
    /**
     * 频道的聚合网站
     */
    public static final String SOURCE = "source";
    /**
     * 频道的规划种类
     */
    public static final String TYPE = "type";
    /**
     * 频道的刷新时间
     */
    public static final String REFRESHTIME = "refreshtime";
    /**
     * Created as a TEXT column but not filled by Constant.addDingyue, so such rows leave it null.
     */
    public static final String TIMES = "times";
    /**
     * 频道的缩略图
     */
    public static final String IMG = "img";

    /**
     * Kept so callers can reach the context the helper was built with.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public SQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //注意IF NOT EXISTS关键字的使用
        String sql = "create table if not exists " + TABLE_CHANNEL + "(" // 创建存储频道数据的表格
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
                + ID + " INTEGER" + ", "
                + TITLE + " TEXT " + ", "
                + SOURCE + " TEXT " + ", "
                + TIMES + " TEXT " + ", "
                + IMG + " TEXT " + ", "
                + TYPE + " TEXT" + ", "
                + REFRESHTIME + " TEXT )";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 1 to 2 drops the channel table and rebuilds it, discarding every
        // stored row rather than migrating it.
        if (newVersion > oldVersion) {
            String sql = "drop table " + TABLE_CHANNEL;
            db.execSQL(sql);
            onCreate(db);
        }
    }
}
