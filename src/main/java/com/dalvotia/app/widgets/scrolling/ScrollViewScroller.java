package com.dalvotia.app.widgets.scrolling;

import android.view.View;
import android.widget.ScrollView;

/**
 * A {@link Scrollable} for {@link ScrollView}s
 */
public class ScrollViewScroller implements Scrollable {
    /**
     * The target scrollview backing this impl
     */
    protected final ScrollView scrollView;

    /**
     * Creates a new instance for {@code scrollView}
     *
     * @param scrollView The target scrollview
     */
    public ScrollViewScroller(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public View getView() {
        return scrollView;
    }

    @Override
    public boolean canScrollUp() {
        // True when the view can no longer scroll upward, which is its top edge.
        return !scrollView.canScrollVertically(-1);
    }

    @Override
    public boolean canScrollDown() {
        // True when the view can no longer scroll downward, which is its bottom edge.
        return !scrollView.canScrollVertically(1);
    }
}
