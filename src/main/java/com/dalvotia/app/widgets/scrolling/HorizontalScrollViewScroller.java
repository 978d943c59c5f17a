package com.dalvotia.app.widgets.scrolling;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A {@link Scrollable} for {@link HorizontalScrollView}s
 */
public class HorizontalScrollViewScroller implements Scrollable {
    /**
     * The target scroll view backing this impl
     */
    protected final HorizontalScrollView scrollView;

    /**
     * Creates a new instance for {@code scrollView}
     */
    public HorizontalScrollViewScroller(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public View getView() {
        return scrollView;
    }

    @Override
    public boolean canScrollUp() {
        // Maps the up edge to the left edge: true once the view cannot scroll any further left.
        return !scrollView.canScrollHorizontally(-1);
    }

    @Override
    public boolean canScrollDown() {
        // Maps the down edge to the right edge: true once the view cannot scroll any further
        // right.
        return !scrollView.canScrollHorizontally(1);
    }
}
