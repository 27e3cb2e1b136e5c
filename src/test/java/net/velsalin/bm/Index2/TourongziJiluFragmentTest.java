/*
 * Robolectric tests of MyRongziActivity against a freshly reset Backend, logging in first as one
 * account and then as another. rows() gets a tab's list fragment through the ViewPager adapter and
 * waits for enough rows. text() flattens a row or dialog into one string, and open() taps a row
 * and waits for the detail dialog. One test checks the applicant's own list and detail; the other
 * has the handler accept one application and refuse another with a reason, then confirms the
 * applicant sees both results.
 */
package net.velsalin.bm.Index2;

import android.app.Dialog;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.user.MyRongziActivity;
import net.velsalin.bm.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My financing (MyRongziActivity): my applications, their detail, and the handler's tab. */
@RunWith(RobolectricTestRunner.class)
public class TourongziJiluFragmentTest {

    @Before
    public void setUp() throws Exception {
        Backend.start().reset();
    }

    /** The rows of one tab once it has loaded the given number of them. */
    private static ListAdapter rows(MyRongziActivity activity, int tab, int count) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.yujingzixun_viewpager);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        // Waits until the fragment's view, its list and at least count adapter rows all exist; the
        // && chain stops before touching a view that is still missing.
        Wait.until(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.fuwuzixun_listview) != null
                && ((PullToRefreshListView) fragment.getView().findViewById(R.id.fuwuzixun_listview))
                .getRefreshableView().getAdapter().getCount() >= count);
        ListAdapter adapter = ((PullToRefreshListView) fragment.getView().findViewById(R.id.fuwuzixun_listview))
                .getRefreshableView().getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when headers are present;
        // unwrapping keeps positions aligned with data rows, so position 0 is the first item
        // rather than a header.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** All text a view shows. */
    private static String text(View view) {
        if (view instanceof TextView) {
            // Adds a trailing space as a separator, so a row whose views show X and Y yields "X Y
            // ".
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** Taps a row and waits for its detail. */
    private static Dialog open(ListAdapter rows, int position) {
        // Builds a new row view with a null convertView and parent and clicks it, so only a click
        // listener set on the row view itself can react.
        rows.getView(position, null, null).performClick();
        // Waits for a dialog containing tourongzi_jilu, which marks the detail dialog rather than
        // any earlier one.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tourongzi_jilu) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void myApplicationsShowTheirStateAndOneOpensWithItsLog() throws Exception {
        Session.login("13800000002", "123456");
        MyRongziActivity activity = Robolectric.buildActivity(MyRongziActivity.class).setup().get();
        // The zixun button is hidden for this account; the other test expects it to be visible for
        // the handler account.
        assertEquals(View.GONE, activity.findViewById(R.id.yujingzixun_zixun).getVisibility());

        ListAdapter rows = rows(activity, 0, 2);
        assertTrue(text(rows.getView(0, null, null)).contains("单位"));
        assertTrue(text(rows.getView(0, null, null)).contains("待审核"));

        Dialog detail = open(rows, 1);
        assertEquals("待审核", ((TextView) detail.findViewById(R.id.tourongzi_state)).getText().toString());
        assertTrue(text(detail.findViewById(R.id.name)).contains("李华"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_diyawu).getVisibility());
        assertTrue(text(detail.findViewById(R.id.tourongzi_jilu)).contains("提交申请"));
        assertEquals(View.GONE, detail.findViewById(R.id.tourongzibiao_deal).getVisibility());
    }

    @Test
    public void theHandlerAcceptsOrRefusesWithAReasonAndTheApplicantSeesTheNewState() throws Exception {
        Session.login("13800000001", "123456");
        MyRongziActivity handler = Robolectric.buildActivity(MyRongziActivity.class).setup().get();
        assertEquals(View.VISIBLE, handler.findViewById(R.id.yujingzixun_zixun).getVisibility());
        // Taps the button shown only to this account, then reads tab 1, where the handler's rows
        // load.
        handler.findViewById(R.id.yujingzixun_zixun).performClick();
        ListAdapter rows = rows(handler, 1, 2);

        // Accept path: the deal button opens a choice dialog, its pianzizhuizong_paizhao entry is
        // clicked, and the test waits for the row to show the accepted state.
        open(rows, 0).findViewById(R.id.tourongzibiao_deal).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pianzizhuizong_paizhao).performClick();
        Wait.until(() -> text(rows.getView(0, null, null)).contains("审核通过"));

        open(rows, 1).findViewById(R.id.tourongzibiao_deal).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pianzizhuizong_picture).performClick();
        Dialog refuse = ShadowDialog.getLatestDialog();
        // Confirming with an empty reason must only raise the toast; the row changes only after a
        // reason is typed and confirmed again.
        refuse.findViewById(R.id.refuse_sure).performClick();
        Wait.until(() -> "请填写拒绝理由".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) refuse.findViewById(R.id.refuse_content)).setText("资料不全");
        refuse.findViewById(R.id.refuse_sure).performClick();
        Wait.until(() -> text(rows.getView(1, null, null)).contains("审核未通过"));

        // Switches to the applicant account and builds a new activity, so the list is loaded from
        // the backend again.
        Session.login("13800000002", "123456");
        MyRongziActivity applicant = Robolectric.buildActivity(MyRongziActivity.class).setup().get();
        ListAdapter mine = rows(applicant, 0, 2);
        assertTrue(text(mine.getView(0, null, null)).contains("审核通过"));
        assertTrue(text(mine.getView(1, null, null)).contains("审核未通过"));
        assertTrue(text(open(mine, 1).findViewById(R.id.tourongzi_jilu)).contains("资料不全"));
    }
}
