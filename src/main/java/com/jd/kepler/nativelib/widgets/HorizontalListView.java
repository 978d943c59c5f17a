/*
 * Lays adapter items out in a row and scrolls them by finger drag, with offset holding the pixels
 * scrolled past the left edge. A drag changes offset and requests a layout. Each layout measures
 * every child at the view's height, clamps offset to the total width minus the visible width, and
 * places the children starting from -offset. Item views are made anew from the adapter only after
 * setAdapter or a data change, not on every layout, and a tap is mapped to the child under its x
 * and reported as an item click.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right, scrolled sideways by a finger; a tap on an item calls the item
 * click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels of content scrolled past the left edge, kept by onLayout between 0 and the content
     * width minus the view width.
     */
    private int offset;
    private int dividerWidth;
    /** Set when the adapter or its data changes: the next layout makes the item views anew. */
    private boolean dataChanged;
    private final GestureDetector gestures;
    /**
     * Any data change marks the children stale and lays out again; the offset is kept and then
     * clamped to the new width.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report scrolls and
                // taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector's dx is positive when the finger moves left, so the content follows
                // the finger: a 30 px drag leftward raises offset by 30.
                offset += (int) dx;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // There is one child per adapter item, in order, so child index i is also the
                // adapter position.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts scrolled to its first item.
        offset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dataChanged) {
            dataChanged = false;
            // Old children are dropped and each item view is made in adapter order, with no old
            // view passed for reuse.
            removeAllViewsInLayout();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The total width counts a divider only between items: three items 100 px wide with a
            // divider of 10 give 320.
            x += child.getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
        }
        // With content 320 px wide and a view 200 px wide, offset stays within 0..120. When the
        // content is narrower than the view, the upper bound is negative and offset becomes 0.
        offset = Math.max(0, Math.min(offset, x - (right - left)));
        int childLeft = -offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth() + dividerWidth;
        }
    }
}
