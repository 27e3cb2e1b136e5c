package net.velsalin.bm.index1;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.db.DBUtil;
import net.velsalin.bm.index.IndexActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test support for tab 1: the logged-in seed user, the tab on the home screen, waiting, pulling a list. */
final class Tab1 {

    private Tab1() {
    }

    /** The home screen with tab 1 (Index1Fragment_) chosen. */
    static Activity showTab() {
        Activity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        activity.findViewById(R.id.action_bar_yujingzixun).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper (timers and animations too) until the condition holds. */
    static void until(BooleanSupplier condition) {
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Runs the main looper for a second while the database is busy (held here), as when the page's rows are slow to
     * store; all the while the adapter must count the rows it last told the list of, or a layout or scroll throws.
     */
    static void whileStoring(DBUtil db, ListView list) throws InterruptedException {
        int[] told = {list.getAdapter().getCount()};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = list.getAdapter().getCount();
            }
        });
        synchronized (db) {
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                assertEquals(told[0], list.getAdapter().getCount());
                Thread.sleep(20);
            }
        }
    }

    /** A finger pulls the list down from its top, or up from its end, and lets go. */
    static void pull(PullToRefreshListView view, boolean fromEnd) {
        ListView list = view.getRefreshableView();
        list.setSelection(fromEnd ? list.getCount() - 1 - list.getFooterViewsCount() : 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float dir = fromEnd ? -1 : 1;
        float y = fromEnd ? view.getHeight() * 0.9f : view.getHeight() * 0.1f;
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        float[] moves = {0, 3 * slop, 4 * slop, 0.8f * view.getHeight(), 0.8f * view.getHeight()};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= moves.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == moves.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float offset = moves[Math.min(i, moves.length - 1)];
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, view.getWidth() / 2f, y + dir * offset, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
