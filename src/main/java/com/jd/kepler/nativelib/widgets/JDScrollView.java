/*
 * ScrollView that lets horizontal drags pass to its children. It sums horizontal and vertical
 * movement from each touch-down and stops intercepting once the horizontal total leads. It also
 * forwards scroll offset changes to an optional listener.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动距离大于纵向时不拦截触摸事件的滚动视图
 */
public class JDScrollView extends ScrollView {

    private float lastY;
    private float lastX;
    private float totalDx;
    private float totalDy;
    private OnScrollChangedListener scrollListener;

    public JDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals restart on each new gesture so that earlier drags do not bias it.
                this.totalDy = 0;
                this.totalDx = 0;
                this.lastX = ev.getX();
                this.lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                this.totalDx += Math.abs(curX - this.lastX);
                this.totalDy += Math.abs(curY - this.lastY);
                this.lastX = curX;
                this.lastY = curY;
                // Example: moves of (5, 2) and then (3, 4) give 8 against 6, so the gesture stays
                // with the child. Because the deltas are absolute, back-and-forth motion adds up
                // rather than cancelling out.
                if (this.totalDx > this.totalDy) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollListener != null) {
            // Called after ScrollView's own handling, with the new and the old offsets.
            this.scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    public OnScrollChangedListener getOnScrollListener() {
        return this.scrollListener;
    }

    public void setOnJDScrollListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollChangedListener {
        public void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

}
