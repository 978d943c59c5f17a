/*
 * Adds a fixed 8dp gap after each list item: below it in vertical layouts, to its right otherwise.
 * The orientation lookup is a static helper that subclasses reuse, and the drawing callbacks only
 * defer to the base class.
 */
package com.dalvotia.app.ui.home.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.dalvotia.app.utils.DensityUtil;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies to every child alike. When the layout is vertical, each child
        // gets an 8dp bottom gap; otherwise it gets an 8dp right gap instead.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, DensityUtil.dip2px(8.0F));
        } else {
            outRect.set(0, 0, DensityUtil.dip2px(8.0F), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    /**
     * Requires a LinearLayoutManager (or a subclass) or a StaggeredGridLayoutManager. Any other
     * layout manager fails the cast with a ClassCastException, and a missing one fails on the
     * getOrientation call.
     */
    public static int getOrientation(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int orientation;
        if (lm instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) lm).getOrientation();
        } else {
            orientation = ((StaggeredGridLayoutManager) lm).getOrientation();
        }
        return orientation;
    }
}
