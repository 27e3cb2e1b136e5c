/*
 * Checks that CleanManager.cleanData, followed by cleanCustomFiles on the web folder, removes a
 * file under the cache dir, a database file and a file in the web folder, while both prefs files
 * and a saved login value remain. The setup writes a "user" prefs file and the default prefs file,
 * then creates the three items to be removed.
 */
package net.velsalin.bm.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import net.velsalin.bm.component.MSharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanManagerTest {

	/** SettingActivity.clearWeb's two calls empty the caches and the web folder but keep the saved login and app prefs. */
	@Test
	public void clearsCachesAndWebFolderButKeepsLogin() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MSharePreferences user = new MSharePreferences(context, "user");
		user.save("username", "zhangsan");
		user.save("password", "secret");
		new MSharePreferences(context, null).save("index0_yingshoukuan_guide", true);
		File cached = new File(context.getCacheDir(), "volley/abc");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		context.openOrCreateDatabase("webview.db", 0, null).close();
		// The web folder is the one StoryPath.getCacheDir returns for "web".
		String web = StoryPath.getCacheDir(context, "web");
		File webFile = new File(web, "Databases.db");
		assertTrue(webFile.createNewFile());

		CleanManager.cleanData(context);
		CleanManager.cleanCustomFiles(web);
		// A null folder must be accepted without throwing.
		CleanManager.cleanCustomFiles(null);

		assertFalse(cached.exists());
		assertFalse(context.getDatabasePath("webview.db").exists());
		assertFalse(webFile.exists());
		// the prefs files themselves, not only the in-memory copies
		assertTrue(new File(context.getDataDir(), "shared_prefs/user.xml").exists());
		// The default prefs file must survive as well.
		assertTrue(new File(context.getDataDir(), "shared_prefs/BUSINESS_MANAGER.xml").exists());
		// A fresh read of the prefs shows the login value is still stored.
		assertEquals("zhangsan", context.getSharedPreferences("user", 0).getString("username", null));
	}
}
