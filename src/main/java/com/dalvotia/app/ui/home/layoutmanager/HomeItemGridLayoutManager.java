/*
 * Makes every grid item two spans wide, whatever its position. Each constructor first lets
 * GridLayoutManager set the span count and orientation, then replaces the default one-span lookup.
 */
package com.dalvotia.app.ui.home.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class HomeItemGridLayoutManager extends GridLayoutManager {


    public HomeItemGridLayoutManager(final Context context, final AttributeSet attrs,
                                     final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSpanSizeLookup();
    }

    public HomeItemGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        initSpanSizeLookup();
    }

    public HomeItemGridLayoutManager(final Context context, final int spanCount, final int orientation,
                                     boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        initSpanSizeLookup();
    }

    // Every item spans two columns.
    private void initSpanSizeLookup() {
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // With spanCount 4 this gives two items per row, and with 2 one per row;
                // GridLayoutManager rejects a span size above spanCount, so spanCount must be at
                // least 2.
                return 2;
            }
        });
    }
}
