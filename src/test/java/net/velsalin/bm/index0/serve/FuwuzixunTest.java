/*
 * Covers the consultation screen. A right-hand drawer lists categories, each shown by its own
 * fragment holding a pull-to-refresh list of consultants, and a form posts a question. The first
 * test loads the first category, switches to the second, opens a consultant's form and checks the
 * stored ask record. The second test checks that after a recreate the shown category's fragment
 * comes back visible and reloads its list. Hidden fragments stay in content_frame, so shownList
 * scans its children from the top down for a visible one.
 */
package net.velsalin.bm.index0.serve;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FuwuzixunTest {

    @Test
    public void aCategoryListsItsConsultantsAndAQuestionIsPosted() throws Exception {
        Backend.start().reset();
        Session.login("13800000001", "123456");
        FuwuzixunActivity_ activity = Robolectric.buildActivity(FuwuzixunActivity_.class).setup().get();
        // A one-element array lets the lambda hand back the list it found, because a captured
        // local must be effectively final.
        ListView[] list = new ListView[1];
        // the first category's first page: 10 of its 11 lawyers
        Wait.until(() -> (list[0] = shownList(activity)) != null && rows(list[0]) == 10);
        LinearLayout drawer = (LinearLayout) activity.findViewById(R.id.righ_layout);
        // The drawer holds five category entries, and child 1 is the second category.
        assertEquals(5, drawer.getChildCount());
        TextView notary = (TextView) drawer.getChildAt(1);
        assertEquals("公证服务", notary.getText().toString());
        notary.performClick();
        // The title changes at once to the chosen category's name.
        assertEquals("公证服务", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        Wait.until(() -> (list[0] = shownList(activity)) != null && rows(list[0]) == 2);
        // a category that fits on one page keeps pull-down refresh (the list sits in PullToRefreshListView's frame)
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ((PullToRefreshListView) list[0].getParent().getParent()).getMode());
        // populateItems makes the shadow list create its row views, so getChildAt returns real
        // rows; the first data row comes after the header views.
        shadowOf(list[0]).populateItems();
        View row = list[0].getChildAt(list[0].getHeaderViewsCount());
        assertEquals("马涛", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // The consultant's id travels as the extra "id", 12 for this row.
        assertEquals(12, ask.getIntExtra("id", -1));

        FuwuzixunzixunActivity form = Robolectric.buildActivity(FuwuzixunzixunActivity.class, ask).setup().get();
        ((EditText) form.findViewById(R.id.fuwuzixun_edittext_truth)).setText("合同需要公证");
        // A body without a title is refused: the form shows the title hint as a toast and does not
        // send.
        Serve.click(form, R.id.fuwuzixun_reletivelayout_send);
        assertEquals(form.getString(R.string.fuwuzixun_title_hint), ShadowToast.getTextOfLatestToast());
        Serve.type(form, R.id.fuwuzixun_medittext_title, "公证咨询");
        Serve.click(form, R.id.fuwuzixun_reletivelayout_send);
        Wait.until(form::isFinishing);
        // The last stored asks record must carry the consultant's name and id 12, the asking
        // user's id 1, then the title and body, joined by spaces so that one comparison covers
        // them all.
        JSONObject asked = Serve.last("asks");
        assertEquals("马涛 12 1 公证咨询 合同需要公证", asked.getString("toUin") + " " + asked.getInt("toUid") + " "
                + asked.getInt("uid") + " " + asked.getString("askTitle") + " " + asked.getString("askContent"));
    }

    @Test
    public void aCategoryKeepsItsListWhenTheScreenIsRecreated() throws Exception {
        Backend.start().reset();
        Session.login("13800000001", "123456");
        // The controller is kept so that the same activity can be recreated later.
        ActivityController<FuwuzixunActivity_> controller = Robolectric.buildActivity(FuwuzixunActivity_.class).setup();
        ListView[] list = new ListView[1];
        Wait.until(() -> (list[0] = shownList(controller.get())) != null && rows(list[0]) == 10);
        ((LinearLayout) controller.get().findViewById(R.id.righ_layout)).getChildAt(1).performClick();
        Wait.until(() -> (list[0] = shownList(controller.get())) != null && rows(list[0]) == 2);

        // the system brings back both fragments, the notaries' one on show, and it loads its own category again
        controller.recreate();
        // Index 1 of getFragments is the second category's fragment, the one shown before the
        // recreate.
        Fragment notary = controller.get().getFragmentManager().getFragments().get(1);
        assertEquals(false, notary.isHidden());
        Wait.until(() -> notary.getView().findViewById(R.id.fuwuzixun_listview) != null
                && rows(((PullToRefreshListView) notary.getView().findViewById(R.id.fuwuzixun_listview)).getRefreshableView()) == 2);
    }

    /**
     * getCount includes header and footer views; subtracting them leaves only consultants, so a
     * count of 10 means one full page.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The consultant list of the fragment on show. */
    private static ListView shownList(FuwuzixunActivity_ activity) {
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.content_frame);
        // The scan starts at the last child added and returns null while content_frame is not yet
        // in the tree or no visible child has the list, so the waits keep polling.
        for (int i = frame == null ? -1 : frame.getChildCount() - 1; i >= 0; i--) {
            View child = frame.getChildAt(i);
            PullToRefreshListView list = (PullToRefreshListView) child.findViewById(R.id.fuwuzixun_listview);
            if (child.getVisibility() == View.VISIBLE && list != null) {
                return list.getRefreshableView();
            }
        }
        return null;
    }
}
