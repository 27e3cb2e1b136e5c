package net.velsalin.bm.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import net.velsalin.bm.user.alipay.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MDiskLruCacheTest {

	/**
	 * SearchResultActivity keeps a paid result under "uid-name-time"; it is read back through the
	 * key as listed in the folder (what MNetWork.getLocalDataJson is given).
	 */
	@Test
	public void savedResultIsListedUnderItsKeyAndReadBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// standard Base64 of this key holds '/' and '+', upper case and 64 characters
		String key = "12-广州某某贸易有限公司-20240315093011";
		String json = "{\"list\":[{\"name\":\"广州某某贸易有限公司\"}]}";

		new MDiskLruCache(context, "yujingchaxun").saveData(key, json);

		String[] listed = StoryPath.getSDListFileName(context, "yujingchaxun");
		assertArrayEquals(new String[] { Base64.encode(key.getBytes("utf-8")) }, listed);
		assertEquals(json, new MDiskLruCache(context, "yujingchaxun").readData(listed[0]));
	}

	@Test(expected = IOException.class)
	public void missingResultThrowsIOException() throws Exception {
		new MDiskLruCache(RuntimeEnvironment.getApplication(), "yujingchaxun").readData("bm90LXNhdmVk");
	}

	/** A file where the cache folder should be: the save fails with the IOException SearchResultActivity handles. */
	@Test(expected = IOException.class)
	public void cacheFolderThatCannotBeMadeFailsTheSave() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File root = new File(StoryPath.createDir(context, true));
		assertTrue(root.delete() && root.createNewFile());
		new MDiskLruCache(context, "yujingchaxun").saveData("12-某公司-20240315093011", "{}");
	}
}
