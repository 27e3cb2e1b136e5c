/*
 * Wraps the channel table behind one shared instance. getInstance builds it around the application
 * context and its SQLHelper. The synchronized query, insert, delete and close methods each go
 * through helper.getWritableDatabase(), so calls from different threads run one at a time on the
 * instance.
 */
package net.velsalin.bm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 频道表的数据库操作类，全局单例
 */
public class DBUtil {

	/**
	 * Shared instance; it is replaced whenever a caller passes a context whose application context
	 * differs from the stored one.
	 */
	private static DBUtil dbUtil;
	private final Context context;
	private SQLHelper helper;

	private DBUtil(Context context) {
		// Keeps the application context rather than the caller's own, so the shared instance holds
		// no reference to a passed Activity.
		this.context = context.getApplicationContext();
		helper = new SQLHelper(this.context);
	}

	/**
	 * 同一个应用共用一个实例
	 */
	public static synchronized DBUtil getInstance(Context context) {
		if (dbUtil == null || dbUtil.context != context.getApplicationContext()) {
			dbUtil = new DBUtil(context);
		}
		return dbUtil;
	}

	/**
	 * 查询频道表，参数同SQLiteDatabase.query
	 */
	public synchronized Cursor selectData(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		// 关闭后再次调用时getWritableDatabase会重新打开数据库
		return helper.getWritableDatabase().query(SQLHelper.TABLE_CHANNEL, columns, selection,
				selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * 插入一条记录
	 * @return 新记录的行号，失败时为-1
	 */
	public synchronized long insertData(ContentValues values) {
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values);
	}

	/**
	 * 删除符合条件的记录
	 * @return 删除的行数
	 */
	public synchronized int deleteData(String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs);
	}

	/**
	 * 关闭数据库
	 */
	public synchronized void close() {
		helper.close();
	}
}
