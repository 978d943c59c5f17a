/*
 * Wraps a single LinearListView row, created in the constructor, so all adapter items are laid out
 * at once and the scroll view scrolls across them. setAdapter and setOnItemClickListener pass
 * straight through to that row.
 */
package com.dalvotia.viewlib.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of adapter items that scrolls sideways: a HorizontalScrollView around a horizontal
 * {@link LinearListView}.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearListView mRow;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearListView(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // The row is the scroll view's only child, since HorizontalScrollView allows just one.
        addView(mRow);
    }

    public void setAdapter(ListAdapter adapter) {
        mRow.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRow.setOnItemClickListener(listener);
    }
}
