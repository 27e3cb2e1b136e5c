/*
 * Robolectric tests for the record lists MyInfoActivity hosts in a MyInfoFragment, chosen by the
 * int "type" extra, and for the detail screens their rows open. Each test starts the Backend,
 * resets it and logs in before opening anything. open() builds the activity and waits until the
 * fragment's pull-to-refresh list holds exactly the expected rows, and row() then builds a row
 * view straight from the list's adapter. detail() clicks a row and builds the activity it started
 * for a result, and back() returns that activity's result to the list, as the system would. Stored
 * effects are read back from Backend tables.
 */
package net.velsalin.bm.user;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.common.SearchResultActivity;
import net.velsalin.bm.index0.serve.PianzizhuizongSearchResultActivity;
import net.velsalin.bm.javabean.SearchResultData;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu's record lists (MyInfoActivity + MyInfoFragment) and their detail screens, user 1. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Reset comes before login, so every test sees the same stored records whatever an earlier
        // test added or deleted.
        backend = Backend.start();
        backend.reset();
        Session.login("13800000001", "123456");
    }

    private static MyInfoActivity open(int type, int rows) {
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class).putExtra("type", type)).setup().get();
        // The null check must come first: until the fragment has made its pull-to-refresh view,
        // list() gives null and rows() would throw. The count must equal rows exactly, so a wrong
        // count keeps the wait going.
        Wait.until(() -> list(activity) != null && rows(activity).getCount() == rows);
        return activity;
    }

    private static ListView list(Activity activity) {
        MyInfoFragment fragment = (MyInfoFragment) activity.getFragmentManager().findFragmentById(R.id.myinfo_content);
        return fragment.mPullRefreshListView == null ? null : fragment.mPullRefreshListView.getRefreshableView();
    }

    private static BaseAdapter rows(Activity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        // A list with header or footer views wraps its adapter in a HeaderViewListAdapter, whose
        // count and positions include those views; unwrapping makes position 0 the first record.
        return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    private static View row(Activity activity, int position) {
        return rows(activity).getView(position, null, list(activity));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks a row and starts the detail screen it asked for. */
    private static <T extends Activity> T detail(Activity activity, int position, Class<T> type) {
        row(activity, position).performClick();
        // Reads and consumes the next start recorded for a result, so the row must have used
        // startActivityForResult; otherwise started is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished detail screen's result back to the list. */
    private static void back(Activity activity, Activity detail) {
        ShadowActivity shadow = shadowOf(detail);
        // The detail's own intent is passed as the request, which Robolectric matches to the
        // recorded start to find its request code.
        shadowOf(activity).receiveResult(detail.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Stores ten open questions 问题0..问题9 from user uid to the consultant toUid. */
    private void tenQuestions(String toUin, int toUid, int uid) throws Exception {
        for (int i = 0; i < 10; i++) {
            backend.insert("asks", new JSONObject().put("toUin", toUin).put("toUid", toUid).put("uid", uid)
                    .put("askTitle", "问题" + i).put("askContent", "内容").put("createTime", "2026-12-12"));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void consultationsArePagedAndARowOpensTheQuestionWithItsReply() throws Exception {
        tenQuestions("王磊", 2, 1);
        // User 1 already has two questions of its own, so with these ten there are 12, and the
        // first page stops at 10.
        MyInfoActivity activity = open(1, 10);
        assertEquals("我的咨询", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("问题9", text(row(activity, 0), R.id.unit));
        assertEquals("未回复", text(row(activity, 0), R.id.money));

        // what releasing a pull from the list's end does
        PullToRefreshListView pull = ((MyInfoFragment) activity.getFragmentManager().findFragmentById(R.id.myinfo_content)).mPullRefreshListView;
        // The listener field is private in PullToRefreshBase, so it is read by reflection and
        // called directly, with no touch events.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullUpToRefresh(pull);
        // The second page appends the two remaining questions: 10 + 2 = 12 rows.
        Wait.until(() -> rows(activity).getCount() == 12);
        assertEquals("已回复", text(row(activity, 11), R.id.money));

        // Row 11, one of user 1's own questions, is the one that has a reply to show.
        MyZixunDetailActivity detail = detail(activity, 11, MyZixunDetailActivity.class);
        Wait.until(() -> detail.findViewById(R.id.zixun_detail_respnse_content) != null);
        assertEquals("货款逾期半年如何起诉", text(detail.getWindow().getDecorView(), R.id.zixun_detail_title));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.zixun_detail_respnse_content).startsWith("请准备合同"));
        assertEquals("王磊", text(detail.getWindow().getDecorView(), R.id.zixun_textview_name));
    }

    @Test
    public void aReplyIsPostedAndTheQuestionLeavesTheRepliesList() throws Exception {
        // Type 6 lists the open questions put to user 1; one is stored.
        MyInfoActivity activity = open(6, 1);
        assertEquals("担保人能否追偿", text(row(activity, 0), R.id.unit));
        assertEquals("律师咨询", text(row(activity, 0), R.id.area));

        MyReplyDetailActivity detail = detail(activity, 0, MyReplyDetailActivity.class);
        Wait.until(() -> detail.findViewById(R.id.zixun_textview_send) != null);
        detail.findViewById(R.id.zixun_textview_send).performClick();
        assertEquals("请输入回复内容", Session.toast());
        ((TextView) detail.findViewById(R.id.zixun_detail_respnse_content)).setText("可以向债务人追偿。");
        detail.findViewById(R.id.zixun_textview_send).performClick();
        Wait.until(detail::isFinishing);

        back(activity, detail);
        // Checked at once after back(), with no wait: the row is gone as soon as the result is
        // handed over.
        assertEquals(0, rows(activity).getCount());
        assertEquals("可以向债务人追偿。", backend.first("asks", "askTitle", "担保人能否追偿").getString("reply"));
    }

    @Test
    public void elevenOpenQuestionsAreAllListed() throws Exception {
        // One stored open question to user 1 plus ten from user 2 makes 11, more than the 10 a
        // consultation page holds, so this list must not stop at a page; open() waiting for 11
        // rows is the check.
        tenQuestions("张明", 1, 2);
        open(6, 11);
    }

    /** Waits for the app to take the answer to its post: the loading dialog closes before the callback runs. */
    private static void answered() {
        // Must be called after the click that posts, so the latest dialog is the loading one that
        // click showed.
        Dialog loading = ShadowDialog.getLatestDialog();
        Wait.until(() -> !loading.isShowing());
    }

    @Test
    public void theCreditLettersPerformedSwitchIsStored() throws Exception {
        MyInfoActivity activity = open(3, 2);
        assertEquals("未履行", text(row(activity, 1), R.id.money));

        MyXinyonghanDetailActivity detail = detail(activity, 1, MyXinyonghanDetailActivity.class);
        Wait.until(() -> detail.findViewById(R.id.yujingchaxun_isperform) != null);
        assertEquals("赵刚", text(detail.getWindow().getDecorView(), R.id.yujingchaxun_detail_name));
        detail.findViewById(R.id.yujingchaxun_isperform).performClick();
        // Backend.first gives the stored object itself, so reading it again after the answer sees
        // the change the app posted.
        JSONObject letter = backend.first("credits", "toUser", "赵刚");
        answered();
        assertEquals("3200", letter.optString("isConfirm"));

        // Back press finishes the detail with a result; once back() hands it over, the list row
        // shows the new state without reopening the list.
        detail.onBackPressed();
        back(activity, detail);
        assertEquals("已履行", text(row(activity, 1), R.id.money));
    }

    @Test
    public void aCreditLetterInAnotherStateIsListedWithoutAState() throws Exception {
        // The stored record is changed before the list loads, so its row is built from an
        // isConfirm the list has no label for and shows empty text.
        backend.first("credits", "toUser", "赵刚").put("isConfirm", "0");
        MyInfoActivity activity = open(3, 2);
        assertEquals("", text(row(activity, 1), R.id.money));
    }

    @Test
    public void theReceivablesRepaidSwitchIsStoredAndTheListShowsTheNewState() throws Exception {
        MyInfoActivity activity = open(5, 5);
        assertEquals("北辰贸易商行", text(row(activity, 1), R.id.unit));
        assertEquals("未还款", text(row(activity, 1), R.id.money));

        MyYingshoukuanDetailActivity detail = detail(activity, 1, MyYingshoukuanDetailActivity.class);
        Wait.until(() -> detail.findViewById(R.id.yingshoukuan_isHuankuan) != null);
        assertEquals("¥8000", text(detail.getWindow().getDecorView(), R.id.yingshoukuan_detail_money));
        detail.findViewById(R.id.yingshoukuan_isHuankuan).performClick();
        JSONObject due = backend.first("dues", "unit", "北辰贸易商行");
        answered();
        assertEquals("已还款", due.optString("state"));

        detail.findViewById(R.id.title_left).performClick();
        back(activity, detail);
        assertEquals("已还款", text(row(activity, 1), R.id.money));
    }

    @Test
    public void aListRebuiltByTheSystemLoadsTheSameRecords() {
        MyInfoActivity activity = open(5, 5);
        Fragment first = activity.getFragmentManager().findFragmentById(R.id.myinfo_content);
        // commitNow removes the first fragment before the new one is added; the add below is a
        // plain commit, so the wait covers it.
        activity.getFragmentManager().beginTransaction().remove(first).commitNow();
        // as on recreate: the empty constructor, then the arguments the first fragment was given
        Fragment rebuilt = Fragment.instantiate(activity, MyInfoFragment.class.getName(), first.getArguments());
        activity.getFragmentManager().beginTransaction().add(R.id.myinfo_content, rebuilt).commit();
        Wait.until(() -> list(activity) != null && rows(activity).getCount() == 5);
        assertEquals("北辰贸易商行", text(row(activity, 1), R.id.unit));
    }

    @Test
    public void backOnAReceivableWhoseLoadFailedClosesTheScreen() throws Exception {
        MyInfoActivity activity = open(5, 5);
        // The record is deleted after the list has loaded it, so the row still opens but the
        // detail's own load fails.
        backend.delete("dues", backend.first("dues", "unit", "北辰贸易商行"));
        MyYingshoukuanDetailActivity detail = detail(activity, 1, MyYingshoukuanDetailActivity.class);
        Wait.until(() -> detail.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFraudReportShowsItsSimilarReportsAndSearchesAgainToThePayWall() {
        MyInfoActivity activity = open(4, 1);
        assertEquals("孙某 鑫源贸易公司", text(row(activity, 0), R.id.unit));
        assertEquals("匹配 1", text(row(activity, 0), R.id.money));

        row(activity, 0).performClick();
        // The search result screen starts only after a load, so it is awaited; peek leaves the
        // start for the next line to take.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payWall = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), payWall.getComponent().getClassName());
        SearchResultData data = (SearchResultData) payWall.getSerializableExtra("data");
        assertEquals(2, data.size);
        assertEquals(PianzizhuizongSearchResultActivity.class, data.cls);
    }

    @Test
    public void aLongPressedRowIsDeletedAfterConfirmingInEveryList() throws Exception {
        // Both arrays are indexed by type - 1; type 2 has no table and is left out of the loop.
        String[] tables = {"asks", null, "credits", "liars", "dues", "asks"};
        int[] counts = {2, 0, 2, 1, 5, 1};
        for (int type : new int[]{1, 3, 4, 5, 6}) {
            MyInfoActivity activity = open(type, counts[type - 1]);
            // Read on each pass: types 1 and 6 share the asks table, so type 6 starts from the
            // count left after type 1's deletion.
            int stored = backend.table(tables[type - 1]).length();
            assertTrue(row(activity, 0).performLongClick());
            // The long press showed a confirm dialog, the latest one, whose sure button confirms
            // the deletion.
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.sure_button).performClick();
            Wait.until(() -> rows(activity).getCount() == counts[type - 1] - 1);
            assertEquals(stored - 1, backend.table(tables[type - 1]).length());
        }
        // Type 6's only row was this question, so its deletion removed it from the store.
        assertNull(backend.first("asks", "askTitle", "担保人能否追偿"));
    }
}
