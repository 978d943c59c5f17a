/*
 * Wraps GridViewWithHeaderAndFooter in the pull-to-refresh base so the grid can be pulled
 * vertically to refresh. createGridView picks OverscrollGridView on Gingerbread and later, where
 * platform overscroll is forwarded to OverscrollHelper, and CompatGridView before that. Both
 * classes send setEmptyView calls to this wrapper, and the base reaches the real grid through
 * setEmptyViewInternal. CompatGridView also reads the column width on platforms whose GridView has
 * no public getter for it.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.dalvotia.viewlib.pulltorefresh.OverscrollHelper;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshAdapterViewBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.jd.kepler.nativelib.widgets.GridViewWithHeaderAndFooter;

import java.lang.reflect.Field;

/**
 * An extension of {@link PullToRefreshAdapterViewBase} which wraps a
 * GridViewWithHeaderAndFooter.
 */
public class PTRGridViewWithHeaderAndFooter extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

    public PTRGridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public PTRGridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        return createGridView(context, attrs);
    }

    protected GridViewWithHeaderAndFooter createGridView(Context context, AttributeSet attrs) {
        final GridViewWithHeaderAndFooter gv;
        // Overscroll callbacks exist only from API 9 on, so earlier platforms get the grid without
        // the helper hook.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            gv = new OverscrollGridView(context, attrs);
        } else {
            gv = new CompatGridView(context, attrs);
        }
        return gv;
    }

    class CompatGridView extends GridViewWithHeaderAndFooter implements EmptyViewMethodAccessor {

        public CompatGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The empty view goes to the pull-to-refresh wrapper instead of the grid, so the wrapper
         * decides where it is placed.
         */
        @Override
        public void setEmptyView(View emptyView) {
            PTRGridViewWithHeaderAndFooter.this.setEmptyView(emptyView);
        }

        /**
         * The base calls this entry point to set the empty view on the grid itself, which avoids
         * sending the call back to the wrapper.
         */
        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        @android.annotation.SuppressLint("NewApi")
        public int getColumnWidthCompatible() {
            // getColumnWidth is public only from Jelly Bean on; before that the private
            // mColumnWidth field is read by reflection.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return super.getColumnWidth();
            } else {
                try {
                    Field mColumnWidth;
                    Class<?> classObject = this.getClass();
                    String sMatchName = GridView.class.getName();
                    // getDeclaredField sees only fields declared on that exact class, so the loop
                    // climbs from this subclass up to android.widget.GridView.
                    while (classObject != null && !classObject.getName().equals(sMatchName)) {
                        classObject = classObject.getSuperclass();
                    }
                    mColumnWidth = classObject.getDeclaredField("mColumnWidth");
                    mColumnWidth.setAccessible(true);
                    int result = mColumnWidth.getInt(this);
                    return result;
                } catch (NoSuchFieldException e) {
                    // A missing or inaccessible field is rethrown unchecked, so a failure surfaces
                    // at the caller instead of returning a wrong width.
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class OverscrollGridView extends CompatGridView {

        public OverscrollGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {
            // The platform's overscroll runs first and its result is returned unchanged; the
            // helper then uses the same deltas to drive the pull on the outer view.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PTRGridViewWithHeaderAndFooter.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }
}
