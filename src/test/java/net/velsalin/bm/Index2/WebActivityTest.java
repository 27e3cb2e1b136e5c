/*
 * Follows the financing tab to an information page: after logging in, IndexActivity's tab and the
 * 合作加盟 row are clicked. The intent IndexActivity starts is then used to build WebActivity, whose
 * title and last loaded MWebView URL are checked.
 */
package net.velsalin.bm.Index2;

import android.content.Intent;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.component.MWebView;
import net.velsalin.bm.index.IndexActivity;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The financing tab's information pages. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void anInformationPageOpensInWebActivityWithItsTitle() throws Exception {
        // Session.login below fetches its answer over HTTP, so Backend is started and reset first.
        Backend.start().reset();
        Session.login("13800000001", "123456");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.action_bar_tourongzi).performClick();
        // Idling runs whatever the tab click posted to the main looper, so the row click reaches
        // the shown tab.
        shadowOf(index.getMainLooper()).idle();
        index.findViewById(R.id.hezuojiameng_layout).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();

        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("合作加盟", ((TextView) page.findViewById(R.id.title)).getText().toString());
        MWebView webView = (MWebView) page.findViewById(R.id.news_detail_webview);
        assertEquals("http://localhost:8765/api/hezuojiameng", shadowOf(webView).getLastLoadedUrl());
    }
}
