/*
 * Checks the main screen after a login. It covers the bottom tabs swapping fragments found by tag,
 * a picture pager surviving a detach and attach, the sliding side menu and its user details,
 * sharing, and the financing tab's links. Each test resets the backend, logs in through Session
 * with a chosen account, then builds IndexActivity and waits for the home tab's scroll view,
 * because that content arrives after setup. Robolectric's main looper is paused, so the helpers
 * idle it after clicks and step it in 16 ms slices while drawing, letting queued work and the
 * pane's slide run.
 */
package net.velsalin.bm.index;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.velsalin.bm.Index2.Index2Fragment;
import net.velsalin.bm.Index2.TourongzibiaoActivity;
import net.velsalin.bm.Index2.WebActivity;
import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.index0.Index0Fragment;
import net.velsalin.bm.index1.Index1Fragment_;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    /**
     * start sets this and every helper reads it, so start must run first in each test.
     */
    private IndexActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start().reset();
    }

    /**
     * Reads the whole response body as UTF-8. The \A delimiter matches only at the start of input,
     * so one next() returns everything, and an empty body makes next() throw. The method is public
     * so Index0FragmentTest can fetch served pages too.
     */
    public static String fetch(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private void start(String userName) throws Exception {
        // The login happens before the activity is built, so the screen opens as that user; the
        // two accounts used here differ in badge and replies row.
        Session.login(userName, "123456");
        activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The home tab's scroll view appears only after loading, so setup alone does not guarantee
        // it is there.
        Wait.until(() -> activity.findViewById(R.id.index0_pull_refresh_scrollview) != null);
    }

    private Fragment tab(int index) {
        // Tabs are tagged with their position as a string, so tab(1) looks up the tag "1".
        return activity.getFragmentManager().findFragmentByTag(String.valueOf(index));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the fragment transaction and any other work the click queued before the
        // assertions look.
        shadowOf(activity.getMainLooper()).idle();
    }

    /** Draws frames as a device would: the side menu slides on in computeScroll, which runs while drawing. */
    private void frames() {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so draw gets a real canvas to paint on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty 16 ms steps give about 640 ms of drawn frames, which in these tests is long enough
        // for the pane to settle open or closed.
        for (int i = 0; i < 40; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private int textColor(int id) {
        // Returns the label's current text colour, which the tests compare with colour resources
        // to see which tab is marked.
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void bottomTabsSwitchFragmentsAndMarkTheSelectedTab() throws Exception {
        start("13800000001");
        // The selected tab's label uses teal_200 and the others grey_200; at start the label of
        // tab 0 is the selected one.
        int teal = activity.getResources().getColor(R.color.teal_200);
        int grey = activity.getResources().getColor(R.color.grey_200);
        assertEquals(teal, textColor(R.id.action_bar_lailaikexing_textview));

        click(R.id.action_bar_yujingzixun);
        // Tab 1 is the generated subclass Index1Fragment_. Switching hides the previous tab rather
        // than removing it, which is why tab(0) can still be found and checked as hidden.
        assertTrue(tab(1) instanceof Index1Fragment_ && tab(1).isVisible());
        assertTrue(tab(0).isHidden());
        assertEquals(teal, textColor(R.id.action_bar_yujingzixun_textview));
        assertEquals(grey, textColor(R.id.action_bar_lailaikexing_textview));

        click(R.id.action_bar_tourongzi);
        assertTrue(tab(2) instanceof Index2Fragment && tab(2).isVisible() && tab(1).isHidden());
        click(R.id.action_bar_shangwuhuzhu);
        // The fourth bar button shows an Index0Fragment under tag 3, so the tag number follows the
        // button order, not the package name.
        assertTrue(tab(3) instanceof Index0Fragment && tab(3).isVisible() && tab(2).isHidden());
        click(R.id.action_bar_lailaikexing);
        assertTrue(tab(0).isVisible() && tab(3).isHidden());
        assertEquals(grey, textColor(R.id.action_bar_shangwuhuzhu_textview));
    }

    @Test
    public void thePicturePagerShowsItsPagesAgainWhenItsViewIsRebuilt() throws Exception {
        start("13800000001");
        // This is the Index2Fragment from the index0 package, not the financing tab's class of the
        // same name, hence the full name.
        Fragment pages = new net.velsalin.bm.index0.Index2Fragment();
        activity.getFragmentManager().beginTransaction().add(R.id.content_frame, pages).commitNow();
        // Detaching and then attaching destroys and rebuilds the fragment's view while keeping the
        // fragment; commitNow applies each step at once.
        activity.getFragmentManager().beginTransaction().detach(pages).commitNow();
        activity.getFragmentManager().beginTransaction().attach(pages).commitNow();
        shadowOf(activity.getMainLooper()).idle();
        ViewPager pager = (ViewPager) pages.getView().findViewById(R.id.guide_viewpager);
        // The adapter still reports 7 pages and the pager has child views, so the pages were laid
        // out again rather than left empty.
        assertEquals(7, pager.getAdapter().getCount());
        assertTrue(pager.getChildCount() > 0);
    }

    @Test
    public void menuButtonOpensTheSideMenuWithTheUserAndBackClosesIt() throws Exception {
        start("13800000001");
        SlidingPaneLayout pane = (SlidingPaneLayout) activity.findViewById(R.id.drawer_layout);
        assertFalse(pane.isOpen());
        // The menu button sits in tab 0's title bar, not in the activity's own layout.
        tab(0).getView().findViewById(R.id.title_left).performClick();
        frames();
        assertTrue(pane.isOpen());

        assertEquals("张明", ((TextView) activity.findViewById(R.id.left_user_name)).getText().toString());
        assertEquals("江南贸易有限公司", ((TextView) activity.findViewById(R.id.left_user_unit)).getText().toString());
        ImageView vip = (ImageView) activity.findViewById(R.id.left_user_vip);
        // getCreatedFromResId tells which drawable resource the image came from; this account
        // shows vip_true.
        assertEquals(R.drawable.vip_true, shadowOf(vip.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.left_user_reply).getVisibility());

        // Back first closes the open pane, and the activity must not finish.
        activity.onBackPressed();
        frames();
        assertFalse(pane.isOpen());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnverifiedUserWithoutARoleHasNoBadgeAndNoRepliesRow() throws Exception {
        start("13800000002");
        ImageView vip = (ImageView) activity.findViewById(R.id.left_user_vip);
        // The other seeded account gets vip_false and a hidden replies row.
        assertEquals(R.drawable.vip_false, shadowOf(vip.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.left_user_reply).getVisibility());
    }

    @Test
    public void shareFromTheSideMenuHandsTheAppLinkToTheShareSheet() throws Exception {
        start("13800000001");
        click(R.id.left_user_share);
        // Share starts a chooser, and the actual send intent is wrapped in the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.appmaker.example/apps/index.html"));
    }

    @Test
    public void financingTabOpensTheLoanFormsAndTheServedInformationPages() throws Exception {
        start("13800000001");
        click(R.id.action_bar_tourongzi);
        click(R.id.bangnijie_layout);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourongzibiaoActivity.class.getName(), form.getComponent().getClassName());
        // Each loan entry starts TourongzibiaoActivity with a category extra; the default of -1
        // makes a missing extra fail against GEREN and DANWEI.
        assertEquals(TourongzibiaoActivity.GEREN, form.getIntExtra("category", -1));
        click(R.id.jigoutongdao_layout);
        assertEquals(TourongzibiaoActivity.DANWEI, shadowOf(activity).getNextStartedActivity().getIntExtra("category", -1));

        click(R.id.julebu_layout);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("俱乐部", web.getStringExtra("title"));
        // The url extra points to a page the backend serves, and the page's heading must match the
        // title extra.
        assertTrue(fetch(web.getStringExtra("url")).contains("<h2>俱乐部</h2>"));
    }
}
