/*
 * Tests the home tab inside IndexActivity: its news and dues rows filled from the backend,
 * pull-to-refresh, the retry after a failed load, and where each row and tile leads. setUp resets
 * the backend and logs in the seeded account before any activity exists. start then builds
 * IndexActivity and waits until the first news row is in the view tree. The click helper performs
 * a click and returns the intent it recorded, so each assertion reads the target class or extras
 * from that intent.
 */
package net.velsalin.bm.index0;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.component.MSharePreferences;
import net.velsalin.bm.index.IndexActivity;
import net.velsalin.bm.index.IndexActivityTest;
import net.velsalin.bm.index0.serve.FuwujianliActivity;
import net.velsalin.bm.index0.serve.FuwuzixunActivity_;
import net.velsalin.bm.index0.serve.PianzizuizongGuideActivity;
import net.velsalin.bm.index0.serve.XinyonghanActivity;
import net.velsalin.bm.index0.serve.XinyonghanGuideActivity;
import net.velsalin.bm.index0.serve.YingshoukuanGuideActivity;
import net.velsalin.bm.index0.serve.YujingchaxunGuideActivity;
import net.velsalin.bm.index1.NewsDetailActivity;
import net.velsalin.bm.javabean.News;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.user.AuthenticationGuideActivity;
import net.velsalin.bm.user.MyYingshoukuanDetailActivity;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Index0FragmentTest {

    private IndexActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start().reset();
        Session.login("13800000001", "123456");
    }

    private void start() {
        activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The news row is added only after the feed has loaded, so its presence marks a finished
        // load.
        Wait.until(() -> activity.findViewById(R.id.index0_textview_news0) != null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pullDown(View view) {
        // Every event shares one downTime. The moves step y from 20 to 400 in steps of 20, which
        // is 20 moves at event times of time+2 through time+40. The up comes at time+50 at y 400,
        // a 390-pixel drag downward from near the top.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity returns null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeFeedShowsTheNewestNewsAndTheUsersDuesFirstDueAndPullReloadsIt() throws Exception {
        start();
        // The first dues row joins unit, amount and due date into one line; the rows run by due
        // date, earliest first.
        assertEquals("东方物流公司 欠款12000元，2026-12-05到期", text(R.id.index0_textview_credits0));
        assertTrue(text(R.id.index0_textview_credits1).startsWith("宏达建材有限公司"));
        assertTrue(text(R.id.index0_textview_credits2).startsWith("南方电子科技公司"));
        // A visible third news row means the seeded feed has at least three items.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.index0_relativelayout_news2).getVisibility());

        // An item inserted after the first load is not shown until a refresh, and it has to become
        // row 0 after the pull, which shows the feed is ordered newest first.
        Backend.get().insert("news", new JSONObject().put("type", "600717").put("title", "今日新闻").put("source", "s")
                .put("times", "2026-12-17").put("hot", 1).put("tags", "新闻").put("img", "http://localhost:8765/api/news_page?id=0"));
        pullDown(activity.findViewById(R.id.index0_pull_refresh_scrollview));
        Wait.until(() -> text(R.id.index0_textview_news0).equals("今日新闻"));
    }

    @Test
    public void errorViewShowsWhenTheFeedFailsAndItsButtonRetries() throws Exception {
        // Every request to the feed path throws inside the backend, so the first load fails and
        // the error view shows instead of the news rows.
        Backend.get().on("api/laolaikexing", request -> {
            throw new IllegalStateException("down");
        });
        activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Wait.until(() -> activity.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);

        // The reset also drops the failing handler, so the retry button's request succeeds.
        Backend.get().reset();
        activity.findViewById(R.id.network_error_refresh).performClick();
        Wait.until(() -> activity.findViewById(R.id.index0_textview_news0) != null);
        assertTrue(text(R.id.index0_textview_credits0).startsWith("东方物流公司"));
    }

    @Test
    public void newsItemOpensItsServedArticleWhoseShareButtonSharesIt() throws Exception {
        start();
        Intent intent = click(R.id.index0_relativelayout_news0);
        // The News object travels as a Serializable extra under the key "new".
        News news = (News) intent.getSerializableExtra("new");
        assertEquals(text(R.id.index0_textview_news0), news.title);

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.news_detail_webview);
        // The detail WebView loads the item's img field as the page url, and fetching that url
        // returns a page containing the title.
        assertEquals(news.img, shadowOf(web).getLastLoadedUrl());
        assertTrue(IndexActivityTest.fetch(news.img).contains(news.title));

        detail.findViewById(R.id.title_right).performClick();
        // As on the main screen, the send intent sits inside the chooser's EXTRA_INTENT.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(news.img));
    }

    @Test
    public void reminderOpensTheReceivableDetailWithItsId() throws Exception {
        start();
        Intent intent = click(R.id.index0_relativelayout_credits0);
        assertEquals(MyYingshoukuanDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The id extra must equal the id of that unit's row in the backend's dues table; the
        // default of -1 catches a missing extra.
        assertEquals(Backend.get().first("dues", "unit", "东方物流公司").getInt("id"), intent.getIntExtra("id", -1));
    }

    @Test
    public void tilesOpenTheirScreensAndUnverifiedUsersAreSentToVerification() throws Exception {
        start();
        // Until a guide's flag is saved, each service tile opens its guide screen;
        // FuwuzixunActivity_ is the generated subclass.
        assertEquals(FuwuzixunActivity_.class.getName(), click(R.id.index0_fuwuzixun).getComponent().getClassName());
        assertEquals(FuwujianliActivity.class.getName(), click(R.id.index0_fuwujianli).getComponent().getClassName());
        assertEquals(XinyonghanGuideActivity.class.getName(), click(R.id.index0_xinyonghan).getComponent().getClassName());
        assertEquals(PianzizuizongGuideActivity.class.getName(), click(R.id.index0_pianzizhuizong).getComponent().getClassName());
        assertEquals(YingshoukuanGuideActivity.class.getName(), click(R.id.index0_yingshoukuanguanli).getComponent().getClassName());
        assertEquals(YujingchaxunGuideActivity.class.getName(), click(R.id.index0_yujingchaxun).getComponent().getClassName());
        // Once the xinyonghan guide flag is saved as true, the same tile opens the service screen
        // directly.
        new MSharePreferences(activity, null).save("index0_xinyonghan_guide", true);
        assertEquals(XinyonghanActivity.class.getName(), click(R.id.index0_xinyonghan).getComponent().getClassName());

        // Switching to the unverified account on the already built screen redirects the tile to
        // verification, so the check reads the session at click time.
        Session.login("13800000002", "123456");
        assertEquals(AuthenticationGuideActivity.class.getName(), click(R.id.index0_pianzizhuizong).getComponent().getClassName());
    }
}
