/*
 * Saves one subscription twice with Constant.addDingyue, under types dingyue and other, and reads
 * the dingyue row back by column index. It then deletes that row by id and type, closes the
 * DBUtil, and counts rows per type through a fresh getInstance. count runs a select on a type and
 * returns its row count.
 */
package net.velsalin.bm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.DingyueData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	/** A subscription saved as DingyueDetailActivity does reads back by column position, deletes, and the DB reopens after close. */
	@Test
	public void insertSelectDeleteAndReopenAfterClose() {
		Context context = RuntimeEnvironment.getApplication();
		DBUtil db = DBUtil.getInstance(context);
		// Clears both types first, so the single-row checks below see only this test's rows.
		db.deleteData("type=? or type=?", new String[] { "dingyue", "other" });
		DingyueData data = new DingyueData();
		data.id = 7;
		data.orgName = "某某协会";
		data.accountEnabled = "3200";
		data.attachmentPath = "upload/7.png";
		db.insertData(Constant.addDingyue(data, "dingyue"));
		db.insertData(Constant.addDingyue(data, "other"));

		Cursor cursor = db.selectData(null, "type=?", new String[] { "dingyue" }, null, null, null);
		assertTrue(cursor.moveToNext());
		// Columns are read by position: 1 id, 2 orgName, 3 accountEnabled, 5 attachmentPath, and 7
		// a positive number stored as text.
		assertEquals(7, cursor.getInt(1));
		assertEquals("某某协会", cursor.getString(2));
		assertEquals("3200", cursor.getString(3));
		assertEquals("upload/7.png", cursor.getString(5));
		assertTrue(Long.parseLong(cursor.getString(7)) > 0);
		assertFalse(cursor.moveToNext());
		cursor.close();

		db.deleteData("id=? and type=?", new String[] { "7", "dingyue" });
		db.close();
		// getInstance after close must hand back a working DBUtil; the counts show the delete
		// removed only the dingyue row.
		DBUtil again = DBUtil.getInstance(context);
		assertEquals(0, count(again, "dingyue"));
		assertEquals(1, count(again, "other"));
	}

	private static int count(DBUtil db, String type) {
		Cursor cursor = db.selectData(null, "type=?", new String[] { type }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
