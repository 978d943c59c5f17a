/*
 * Tests how PullToRefreshListView turns drags into refresh callbacks under each Mode. The pull
 * helper sends synthetic touch events. The test records each callback in a list and checks it
 * after every drag: pulling down is ignored in PULL_FROM_END, pulling up asks once and shows the
 * footer, and a repeat is ignored while refreshing. After onRefreshComplete, DISABLED ignores a
 * pull, while BOTH accepts a pull down.
 */
package com.dalvotia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The old stack's paged lists: which pull asks for what, as the mode allows. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    /** Drags a finger over the list, from one height to another, in three moves. */
    public static void pull(PullToRefreshListView view, float from, float to) {
        // All events are at x = 100 with event times 0 to 4 ms; for 100 → 400 the moves land at y
        // = 200, 300 and 400 before the finger lifts at 400.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 4, MotionEvent.ACTION_UP, 100, to, 0));
    }

    @Test
    public void pullFromTheEndAsksForTheNextPageOnlyWhileTheModeAllowsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is made in code and set as the content view so that it is attached and laid out
        // before it gets touches.
        PullToRefreshListView list = new PullToRefreshListView(activity, null);
        activity.setContentView(list);
        final List<String> asked = new ArrayList<>();
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                asked.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The up callback records whether the footer was shown, so one string checks both
                // the direction and the loading footer.
                asked.add("up footer=" + refreshView.isFooterShown());
            }
        });
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull(list, 100, 400);
        // In PULL_FROM_END a downward drag (100 → 400) must ask for nothing.
        assertTrue(asked.isEmpty());
        pull(list, 400, 100);
        assertEquals("[up footer=true]", asked.toString());
        // A second upward drag while the first refresh is still running must not ask again.
        pull(list, 400, 100);
        assertEquals(1, asked.size());
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        // With the mode DISABLED this drag must add nothing, which the final check confirms.
        pull(list, 400, 100);
        list.setMode(PullToRefreshBase.Mode.BOTH);
        pull(list, 100, 400);
        // Only one entry is added after the first, so the last drag alone produced "down".
        assertEquals("[up footer=true, down]", asked.toString());
    }
}
