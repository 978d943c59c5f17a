package com.dalvotia.app.widgets.flow;

import android.support.v7.widget.RecyclerView;

import com.dalvotia.app.widgets.scrolling.RecyclerViewScroller;

public class FlowHelperFactory {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /**
     * Lets the list be dragged past its edges and springs it back on release.
     */
    public static FlowHelper create(RecyclerView recyclerView, int orientation) {
        return new FlowHelper(new RecyclerViewScroller(recyclerView), orientation == ORIENTATION_HORIZONTAL);
    }
}
