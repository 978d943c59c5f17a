/*
 * Drives page turns from a Runnable posted on a Handler. startAutoScroll schedules it, each run
 * advances one page and reposts itself, and stopAutoScroll removes it. The touch overrides gate
 * user swipes on mCanScroll, independent of the timer.
 */
package com.dalvotia.viewlib.autoscroll;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page every interval milliseconds while auto scroll is on,
 * back to the first after the last. With setCanScroll(false) it ignores swipes.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler mHandler = new Handler();

    private long mInterval = 1500;

    private boolean mCanScroll = true;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // (current + 1) % count wraps around: with 3 pages at index 2 the next is 0. With
                // no adapter or only one page nothing turns, but the task keeps rescheduling.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // mInterval is read at each repost, so setInterval takes effect from the next tick.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void startAutoScroll() {
        // Removing first keeps a single pending task, so repeated starts do not speed up the
        // turns.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
