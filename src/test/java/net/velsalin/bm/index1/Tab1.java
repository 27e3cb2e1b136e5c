package net.velsalin.bm.index1;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.index.IndexActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
