/*
 * Tests the subscription screens against the backend and the local DBUtil cache: my subscriptions
 * inside the tab activity, the organisation list with its section tabs, and one organisation's
 * news page. Each test resets the backend, logs in and empties the cache first, so cached() counts
 * start at zero. Helpers find the my-subscriptions list inside its fragment, read row texts from
 * the visible list children, and switch the organisation list to a named section. Most steps then
 * wait with Tab1.until before asserting.
 */
package net.velsalin.bm.index1;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velsalin.bm.R;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.db.DBUtil;
import net.velsalin.bm.javabean.DingyueData;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-4: my subscriptions, the organisation list and an organisation's page. */
@RunWith(RobolectricTestRunner.class)
public class DingyueTest {

    private DBUtil db;

    @Before
    public void setUp() throws Exception {
        Backend.start().reset();
        Session.login("13800000001", "123456");
        db = DBUtil.getInstance(RuntimeEnvironment.getApplication());
        // Deleting with a null selection removes every cached row, so no earlier test's
        // subscriptions leak in.
        db.deleteData(null, null);
    }

    /** The rows of a list, each row's text views joined. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // Only laid-out children are read, so rows outside the view are not counted; children with
        // neither a name view nor a title view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.dingyue_uintname);
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.news_title);
            if (name != null || title != null) {
                // An organisation row has dingyue_uintname and a news row has news_title;
                // whichever is present supplies the text.
                rows.add((name != null ? name : title).getText().toString());
            }
        }
        return rows;
    }

    private static ListView mySubscriptions(Activity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // The fragment can exist before its list view does, so one without a list is passed
            // over, and null is returned until the list is built.
            if (fragment instanceof MyDingyueFragment && ((MyDingyueFragment) fragment).mPullRefreshListView != null) {
                return ((MyDingyueFragment) fragment).mPullRefreshListView.getRefreshableView();
            }
        }
        return null;
    }

    private static Activity showMySubscriptions() {
        Activity activity = Tab1.showTab();
        ((ViewPager) activity.findViewById(R.id.yujingzixun_viewpager)).setCurrentItem(2, false);
        // Two rows is the seeded subscription count, so the page counts as ready only once both
        // show.
        Tab1.until(() -> mySubscriptions(activity) != null && rows(mySubscriptions(activity)).size() == 2);
        return activity;
    }

    private int cached(int orgId) {
        // Counts cache rows of type dingyue with the given id; the tests expect 0 or 1.
        return db.selectData(null, "id=? and type=?", new String[]{String.valueOf(orgId), "dingyue"}, null, null, null).getCount();
    }

    @Test
    public void mySubscriptionsComeFromTheStandInIntoTheCacheAndAddOpensTheOrganisationList() {
        Activity activity = showMySubscriptions();
        assertEquals(Arrays.asList("江南律师事务所", "市商务信用协会"), rows(mySubscriptions(activity)));
        // Loading the page also writes each subscription into the cache, once per organisation.
        assertEquals(1, cached(101));
        assertEquals(1, cached(105));

        activity.findViewById(R.id.dingyue_add).performClick();
        assertEquals(DingyueListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCachedSubscriptionWithoutItsTimeIsReplacedFromTheStandIn() {
        ContentValues values = new ContentValues();
        values.put("id", 102);
        values.put("title", "东方公证处");
        values.put("type", "dingyue");
        // A cached row with only id, title and type, lacking its time, is set up before the page
        // opens.
        db.insertData(values);
        Activity activity = showMySubscriptions();
        assertEquals(Arrays.asList("江南律师事务所", "市商务信用协会"), rows(mySubscriptions(activity)));
        // The incomplete row is expected to be dropped rather than shown once the list from the
        // backend arrives.
        assertEquals(0, cached(102));
    }

    @Test
    public void aSubscriptionMadeElsewhereArrivesOnPullDownWhileTheListIsShown() throws Exception {
        Activity activity = showMySubscriptions();
        // The subscription is added on the backend only, after the list is already showing, so
        // only a refresh can reveal it.
        Backend.get().insert("subscriptions", new JSONObject().put("uid", 1).put("orgId", 103));
        ListView list = mySubscriptions(activity);
        Tab1.pull((PullToRefreshListView) list.getParent().getParent(), false);
        Tab1.whileStoring(db, list);
        Tab1.until(() -> rows(list).size() == 3);
        // The new organisation 103 is expected as the third row.
        assertEquals("华信征信服务中心", rows(list).get(2));
    }

    @Test
    public void subscribingAndUnsubscribingInTheOrganisationListIsStoredAndShownInMySubscriptions() throws Exception {
        Activity activity = showMySubscriptions();
        activity.findViewById(R.id.dingyue_add).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        Activity orgs = Robolectric.buildActivity(DingyueListActivity.class, opened).setup().get();
        Tab1.until(() -> orgs.findViewById(R.id.dingyue_type) != null
                && ((ViewGroup) orgs.findViewById(R.id.dingyue_type)).getChildCount() == 3);

        section(orgs, "征信机构");
        assertEquals(Arrays.asList("华信征信服务中心", "诚信商账调查所"), rows(orgList(orgs)));
        // In this section the second row starts unsubscribed, and tapping it should flip the label
        // to 已订阅 once the backend answers.
        Button subscribe = (Button) orgList(orgs).getChildAt(1).findViewById(R.id.dingyue_dingyue);
        assertEquals("订阅", subscribe.getText().toString());
        subscribe.performClick();
        Tab1.until(() -> subscribe.getText().toString().equals("已订阅"));

        section(orgs, "律师事务所");
        // In the lawyers' section the second row starts subscribed, so the same button cancels the
        // subscription.
        Button cancel = (Button) orgList(orgs).getChildAt(1).findViewById(R.id.dingyue_dingyue);
        assertEquals("已订阅", cancel.getText().toString());
        cancel.performClick();
        Tab1.until(() -> cancel.getText().toString().equals("订阅"));

        Backend backend = Backend.get();
        // The backend and the cache must agree: 103 is present in both, and 101 is gone from both.
        assertNotNull(backend.first("subscriptions", "orgId", 103));
        assertNull(backend.first("subscriptions", "orgId", 101));
        assertEquals(1, cached(103));
        assertEquals(0, cached(101));

        orgs.onBackPressed();
        // The list's result code is delivered by hand so that my subscriptions reloads.
        shadowOf(activity).receiveResult(opened, shadowOf(orgs).getResultCode(), null);
        Tab1.until(() -> rows(mySubscriptions(activity)).size() == 2 && rows(mySubscriptions(activity)).contains("华信征信服务中心"));
        // The order follows the reload: the remaining seeded organisation, then the one just
        // added.
        assertEquals(Arrays.asList("市商务信用协会", "华信征信服务中心"), rows(mySubscriptions(activity)));
    }

    @Test
    public void theOrganisationListComesBackWhenTheScreenIsRecreatedWhileAnOrganisationIsOpen() {
        ActivityController<DingyueListActivity> controller = Robolectric.buildActivity(DingyueListActivity.class).setup();
        Tab1.until(() -> controller.get().findViewById(R.id.dingyue_content) != null
                && ((ViewGroup) controller.get().findViewById(R.id.dingyue_content)).getChildCount() == 1);
        // Opens the child at index 1 of the organisation list, and keeps its started intent to
        // answer after recreation.
        orgList(controller.get()).getChildAt(1).performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        Bundle state = new Bundle();
        // Tearing down with saved state mimics the system destroying the screen while the
        // organisation page is open.
        controller.pause().stop().saveInstanceState(state).destroy();
        ActivityController<DingyueListActivity> again = Robolectric.buildActivity(DingyueListActivity.class).create(state).start();
        Activity orgs = again.get();
        // The result arrives after create and start but before postCreate and resume, the order
        // Android uses for a recreated activity; the list must still come back with two rows.
        shadowOf(orgs).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("data", "3201"));
        again.postCreate(state).resume().visible();
        Tab1.until(() -> orgs.findViewById(R.id.dingyue_content) != null
                && orgs.findViewById(R.id.dingyue_content).findViewById(R.id.fuwuzixun_listview) != null);
        assertEquals(2, rows(orgList(orgs)).size());
    }

    @Test
    public void noOrganisationsGiveAnEmptyListNotAnError() throws Exception {
        // Every organisation row found is deleted, so the list request returns nothing.
        for (JSONObject org : Backend.get().find("orgs", "id", null)) {
            Backend.get().delete("orgs", org);
        }
        Activity orgs = Robolectric.buildActivity(DingyueListActivity.class).setup().get();
        // Waits for either outcome, the sections or the network error view, then requires the
        // sections, so an empty list is not treated as a failure.
        Tab1.until(() -> orgs.findViewById(R.id.dingyue_type) != null || orgs.findViewById(R.id.network_error).isShown());
        assertNotNull(orgs.findViewById(R.id.dingyue_type));
    }

    private static ListView orgList(Activity orgs) {
        return ((PullToRefreshListView) orgs.findViewById(R.id.dingyue_content).findViewById(R.id.fuwuzixun_listview))
                .getRefreshableView();
    }

    /** Taps the section's tab and waits for its organisations. */
    private static void section(Activity orgs, String name) {
        ViewGroup tabs = (ViewGroup) orgs.findViewById(R.id.dingyue_type);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (((TextView) tab.findViewById(R.id.type)).getText().toString().equals(name)) {
                tab.performClick();
            }
        }
        // Each section used here holds two organisations, so two rows signal that the load is
        // done.
        Tab1.until(() -> orgs.findViewById(R.id.dingyue_content).findViewById(R.id.fuwuzixun_listview) != null
                && rows(orgList(orgs)).size() == 2);
    }

    @Test
    public void aPageThatIsNotTheLastEndsItsPullSoTheNextCanBePulled() throws Exception {
        // Ten more news items for organisation 101 lengthen its paging.
        for (int i = 0; i < 10; i++) {
            Backend.get().insert("news", new JSONObject().put("orgId", 101).put("title", "动态" + i).put("source", "江南律师事务所")
                    .put("times", "2026-12-01").put("hot", 0).put("img", ""));
        }
        DingyueData org = new DingyueData();
        org.id = 101;
        org.accountEnabled = "3200";
        Activity detail = Robolectric.buildActivity(DingyueDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DingyueDetailActivity.class).putExtra("data", org)).setup().get();
        Tab1.until(() -> detail.findViewById(R.id.dingyue_detail_listview) != null);
        PullToRefreshListView news = (PullToRefreshListView) detail.findViewById(R.id.dingyue_detail_listview);
        // The adapter count grows 12, 22, 24 across the first load and two pulls, so the second
        // pull adds ten items and the third adds two.
        Tab1.until(() -> news.getRefreshableView().getAdapter().getCount() == 12);
        Tab1.pull(news, true);
        Tab1.until(() -> news.getRefreshableView().getAdapter().getCount() == 22);
        // After a page that is not the last, the pull must end so the next pull can start.
        assertFalse(news.isRefreshing());
        Tab1.pull(news, true);
        Tab1.until(() -> news.getRefreshableView().getAdapter().getCount() == 24);
    }

    @Test
    public void anOrganisationsNewsArePagedAndTheTitleBarButtonCancelsTheSubscription() throws Exception {
        DingyueData org = new DingyueData();
        org.id = 101;
        org.orgName = "江南律师事务所";
        org.attachmentPath = "";
        org.accountEnabled = "3200";
        // Caching the organisation as subscribed makes the page's title button offer cancellation.
        db.insertData(Constant.addDingyue(org, "dingyue"));
        ActivityController<DingyueDetailActivity> controller = Robolectric.buildActivity(DingyueDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DingyueDetailActivity.class).putExtra("data", org)).setup();
        Activity detail = controller.get();
        Tab1.until(() -> detail.findViewById(R.id.dingyue_detail_listview) != null);
        PullToRefreshListView news = (PullToRefreshListView) detail.findViewById(R.id.dingyue_detail_listview);
        ListView list = news.getRefreshableView();
        Tab1.until(() -> list.getAdapter().getCount() == 12);
        assertEquals("知识产权纠纷案例分享", rows(list).get(0));

        Tab1.pull(news, true);
        // After the pull the count is 14, and the last page turns pulling off entirely.
        Tab1.until(() -> news.getMode() == PullToRefreshBase.Mode.DISABLED);
        assertEquals(14, list.getAdapter().getCount());
        // Pausing and resuming, as on return from an article, must not reload or clear the list.
        controller.pause().resume(); // back from an article

        TextView button = (TextView) detail.findViewById(R.id.dingyue_detail_cancel);
        assertEquals("取消订阅", button.getText().toString());
        button.performClick();
        Tab1.until(() -> button.getText().toString().equals("订阅"));
        assertEquals(14, list.getAdapter().getCount());
        assertNull(Backend.get().first("subscriptions", "orgId", 101));
        assertEquals(0, cached(101));

        detail.onBackPressed();
        // Leaving after the cancel returns 3201 in the result's data extra, the same value the
        // recreation test feeds back to the list.
        assertEquals("3201", shadowOf(detail).getResultIntent().getStringExtra("data"));
    }
}
