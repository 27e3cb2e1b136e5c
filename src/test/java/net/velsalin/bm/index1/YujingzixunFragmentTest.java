/*
 * Exercises the two pull-to-refresh lists of tab 1, found by fragment tag suffix 600716 (the
 * WARNING list) and 600717 (the NEWS list), against the local Backend and the app's database. Each
 * test resets the backend, logs in seed user 1 and clears the cached rows, then opens the home
 * screen with Tab1.showTab and polls with Tab1.until until a list reaches a row count. Rows are
 * counted without header and footer views. Titles are read from visible child views, so a row must
 * be on screen for title to find it.
 */
package net.velsalin.bm.index1;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velsalin.bm.R;
import net.velsalin.bm.db.DBUtil;
import net.velsalin.bm.javabean.News;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the warnings and industry-news pages of tab 1. */
@RunWith(RobolectricTestRunner.class)
public class YujingzixunFragmentTest {

    /**
     * Database helper the fragments also use; the tests read it back to check what a load stored.
     */
    private DBUtil db;

    @Before
    public void setUp() throws Exception {
        // Resetting restores the backend's seeded pages, so every test sees the same rows and
        // paging.
        Backend.start().reset();
        Session.login("13800000001", "123456");
        db = DBUtil.getInstance(RuntimeEnvironment.getApplication());
        // No selection is passed; every count asserted below assumes the table starts with no
        // rows.
        db.deleteData(null, null);
    }

    /**
     * Returns null while the fragment is not attached yet; rows maps that null to -1, so a wait
     * simply keeps polling.
     */
    private static PullToRefreshListView list(Activity activity, String category) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof YujingzixunFragment && ((YujingzixunFragment) fragment).tag.endsWith(category)) {
                return ((YujingzixunFragment) fragment).mPullRefreshListView;
            }
        }
        return null;
    }

    /**
     * Data rows only: for example, an adapter count of 12 with one header and one footer gives 10.
     */
    private static int rows(PullToRefreshListView view) {
        return view == null ? -1 : view.getRefreshableView().getAdapter().getCount()
                - view.getRefreshableView().getHeaderViewsCount() - view.getRefreshableView().getFooterViewsCount();
    }

    private static String title(PullToRefreshListView view, int row) {
        ListView list = view.getRefreshableView();
        // Child views are indexed from the first visible position, so the adapter position
        // (headers plus row) is shifted by getFirstVisiblePosition.
        return ((TextView) list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition())
                .findViewById(R.id.news_title)).getText().toString();
    }

    /**
     * Inserts one cached row whose refreshtime is a string of epoch milliseconds, age milliseconds
     * in the past.
     */
    private void cache(String type, String title, long age) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("type", type);
        values.put("refreshtime", String.valueOf(System.currentTimeMillis() - age));
        db.insertData(values);
    }

    @Test
    public void aFreshCacheShowsAsItIsAStaleOneIsReplacedFromTheStandInAndTheIndicatorFollows() {
        cache(YujingzixunFragment.WARNING, "缓存的预警", 0);
        // 11 * 60 * 1000 makes this row 11 minutes old, which the list treats as stale, while the
        // age-0 warning counts as fresh.
        cache(YujingzixunFragment.NEWS, "过期的新闻", 11 * 60 * 1000);
        Activity activity = Tab1.showTab();
        // One row means the fresh cached warning was shown as it is, with no page loaded over it.
        Tab1.until(() -> rows(list(activity, "600716")) == 1);

        ((ViewPager) activity.findViewById(R.id.yujingzixun_viewpager)).setCurrentItem(1, false);
        // The stale cached row was replaced by a full page of 10 rows from the backend.
        Tab1.until(() -> rows(list(activity, "600717")) == 10);
        assertEquals("企业如何正确发送催款函", title(list(activity, "600717"), 0));
        // The database now holds the 10 loaded news rows and not the stale one.
        assertEquals(10, db.selectData(null, "type=?", new String[]{"600717"}, null, null, null).getCount());
        assertEquals("缓存的预警", title(list(activity, "600716"), 0));
        assertEquals(1, rows(list(activity, "600716")));

        // The indicator should move one 64dp step; at density 1.5 that is 96 pixels. Both sides
        // are cast to int because translationX is a float.
        float step = 64 * activity.getResources().getDisplayMetrics().density;
        assertEquals((int) step, (int) activity.findViewById(R.id.yujingzixun_pager).getTranslationX());
        // The selected label takes the action bar color; the other label must not.
        int teal = activity.getResources().getColor(R.color.actionbar);
        assertEquals(teal, ((TextView) activity.findViewById(R.id.yujingzixun_zixun)).getCurrentTextColor());
        assertFalse(teal == ((TextView) activity.findViewById(R.id.yujingzixun_yujing)).getCurrentTextColor());
    }

    /**
     * A row with no refreshtime counts as stale, so the list loads a page of 10 from the backend
     * instead of showing it.
     */
    @Test
    public void aCachedRowWithoutItsTimeIsReplacedFromTheStandIn() {
        ContentValues values = new ContentValues();
        values.put("title", "没有时间的预警");
        values.put("type", YujingzixunFragment.WARNING);
        db.insertData(values);
        Activity activity = Tab1.showTab();
        Tab1.until(() -> rows(list(activity, "600716")) == 10);
        assertEquals("谨防以“清欠”为名收取前期费用", title(list(activity, "600716"), 0));
    }

    @Test
    public void pullingUpPagesToTheLastAndPullingDownReloadsPageOne() throws Exception {
        Activity activity = Tab1.showTab();
        Tab1.until(() -> rows(list(activity, "600716")) == 10);
        PullToRefreshListView view = list(activity, "600716");
        assertEquals("谨防以“清欠”为名收取前期费用", title(view, 0));

        // Pulling up from the end loads the next page; with the seeded warnings the list grows to
        // 13 rows.
        Tab1.pull(view, true);
        Tab1.until(() -> rows(view) == 13);

        // The added row must come first once page one is reloaded.
        Backend.get().insert("news", new JSONObject().put("type", "600716").put("title", "新的预警").put("source", "预警中心")
                .put("times", "2026-12-17").put("hot", 1).put("img", "http://localhost:8765/api/news_page?id=99"));
        Tab1.pull(view, false);
        // Pulling down replaces all 13 rows with page one's 10 rows.
        Tab1.until(() -> rows(view) == 10);
        assertEquals("新的预警", title(view, 0));
        // Only the reloaded page's 10 rows of this type remain stored.
        assertEquals(10, db.selectData(null, "type=?", new String[]{"600716"}, null, null, null).getCount());
    }

    @Test
    public void aPageArrivingWhileTheListIsShownReachesTheListWithItsRedraw() throws Exception {
        Activity activity = Tab1.showTab();
        Tab1.until(() -> rows(list(activity, "600716")) == 10);
        PullToRefreshListView view = list(activity, "600716");
        Tab1.pull(view, false);
        // The database lock is held for a second, so the reload cannot store its rows. Meanwhile
        // each looper step checks that the adapter count matches the count it last announced.
        Tab1.whileStoring(db, view.getRefreshableView());
        // After the lock is released, the refresh completes with page one.
        Tab1.until(() -> !view.isRefreshing());
        assertEquals(10, rows(view));
    }

    @Test
    public void theLastPageEndsThePaging() {
        Activity activity = Tab1.showTab();
        Tab1.until(() -> rows(list(activity, "600716")) == 10);
        PullToRefreshListView view = list(activity, "600716");
        // While more pages remain, both pull directions are enabled.
        assertEquals(PullToRefreshBase.Mode.BOTH, view.getMode());
        Tab1.pull(view, true);
        Tab1.until(() -> rows(view) == 13 && !view.isRefreshing());

        // After the last page, only pulling from the start stays enabled.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, view.getMode());
        Tab1.pull(view, true);
        // A pull from the end now starts no refresh.
        assertFalse(view.isRefreshing());
    }

    @Test
    public void tappingANewsItemOpensItsArticle() {
        Activity activity = Tab1.showTab();
        Tab1.until(() -> rows(list(activity, "600716")) == 10);
        ListView list = list(activity, "600716").getRefreshableView();
        // The first data row's view sits at the header count minus the first visible position.
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        // The tapped News is passed as extra "new", and its img field is the article's page link.
        assertEquals("http://localhost:8765/api/news_page?id=13", ((News) started.getSerializableExtra("new")).img);
    }
}
