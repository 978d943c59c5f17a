package com.dalvotia.app.widgets.scrolling;

import android.view.View;

/**
 * An interface that abstracts the edge checks of scrollable views
 */
public interface Scrollable {
    /**
     * Returns this scrollable's node in the android view hierarchy
     */
    View getView();

    /**
     * Returns whether this scrollable sits at its top (or leftmost) edge
     */
    boolean canScrollUp();

    /**
     * Returns whether this scrollable sits at its bottom (or rightmost) edge
     */
    boolean canScrollDown();
}
