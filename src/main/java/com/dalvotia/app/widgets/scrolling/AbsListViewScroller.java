package com.dalvotia.app.widgets.scrolling;

import android.view.View;
import android.widget.AbsListView;

/**
 * A {@link Scrollable} for {@link AbsListView}s
 */
public class AbsListViewScroller implements Scrollable {
    /**
     * The target listview backing this impl
     */
    protected final AbsListView listView;

    /**
     * Creates a new instance for {@code listView}
     */
    public AbsListViewScroller(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public View getView() {
        return listView;
    }

    @Override
    public boolean canScrollUp() {
        // An empty list reports false here, and the child count check also keeps isNotAtTop from
        // reading a missing first child.
        return listView.getChildCount() > 0 &&
                !isNotAtTop();
    }

    @Override
    public boolean canScrollDown() {
        return listView.getChildCount() > 0 &&
                !isNotAtBottom();
    }

    /**
     * Returns whether the list isn't scrolled to the top
     */
    public boolean isNotAtTop() {
        // Needs at least one child; getChildAt(0) returns null on an empty list.
        int top = listView.getChildAt(0).getTop();
        return listView.getFirstVisiblePosition() > 0 || top < listView.getListPaddingTop();
    }

    /**
     * Returns whether the list isn't scrolled to the bottom
     */
    public boolean isNotAtBottom() {
        int childCount = listView.getChildCount();
        int listCount = listView.getCount();
        // One past the last visible adapter position: first visible 5 with 4 children gives 9, so
        // a list of 9 items has nothing further below.
        int lastPosition = listView.getFirstVisiblePosition() + childCount;
        int sumChildrenBottom = listView.getChildAt(childCount - 1).getBottom();

        return lastPosition < listCount || sumChildrenBottom > listView.getHeight() - listView.getListPaddingBottom();
    }
}
