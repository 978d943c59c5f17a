/*
 * Gives every item equal left and right insets and a bottom inset twice as large, all from one
 * pixel value given at construction. A spacing of 10 yields 10, 10 and 20; the top inset is not
 * set.
 */
package com.dalvotia.app.ui.home.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FixedSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public FixedSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing*2;
    }
}
