/*
 * Pull-to-refresh expandable list that remembers where it was scrolled to and can return there.
 * Its own scroll listener first forwards each event to an optional OnListScrollListener. It then
 * records the first visible position when scrolling stops and the top offset of the first row on
 * each state change. restoreScrollPosition replays the stored pair, which callers may also preset
 * with setScrollPos and setScrollTop.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.dalvotia.viewlib.pulltorefresh.PullToRefreshExpandableListView;

/**
 * 记录并恢复滚动位置的可展开列表
 */
public class LastSectionExpandListView extends PullToRefreshExpandableListView {
    private int scrollPosition;
    private int scrollTop;
    private OnListScrollListener scrollListener;

    public LastSectionExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This listener is what records positions; external scroll callbacks reach callers through
        // setListScroolLisner.
        this.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (LastSectionExpandListView.this.scrollListener != null) {
                    LastSectionExpandListView.this.scrollListener.onScrollStateChanged2(view, scrollState);
                }
                LastSectionExpandListView.this.recordScrollPosition(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (LastSectionExpandListView.this.scrollListener != null) {
                    LastSectionExpandListView.this.scrollListener.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * 恢复列表滚动位置
     *
     */
    public void restoreScrollPosition() {
        if ((this.getRefreshableView() != null) && (this.getRefreshableView() instanceof ExpandableListView)) {
            // scrollPosition is the flat list index and scrollTop is the pixel offset of that
            // row's top, negative when the row is partly scrolled off.
            this.getRefreshableView().setSelectionFromTop(this.scrollPosition, this.scrollTop);
        }
    }

    private void recordScrollPosition(AbsListView view, int state) {
        // The position updates only on SCROLL_STATE_IDLE, so it reflects where a fling or drag
        // ended.
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.scrollPosition = view.getFirstVisiblePosition();
        }

        // The offset updates on every state change, not only when idle. With no rows it keeps its
        // old value, and when there is no visible child it becomes 0.
        if (view.getAdapter().getCount() > 0) {
            View childView = view.getChildAt(0);
            this.scrollTop = (childView == null) ? 0 : childView.getTop();
        }
    }

    public void setScrollPos(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void setScrollTop(int scrollTop) {
        this.scrollTop = scrollTop;
    }

    public void setListScroolLisner(OnListScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnListScrollListener {
        /**
         * 列表滚动监听方法.
         */
        public void onScroll2(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount);

        /**
         * 列表滚动状态变化监听方法.
         *
         * @param view        滚动状态发生变化的列表
         * @param scrollState 当前滚动状态
         */
        public void onScrollStateChanged2(AbsListView view, int scrollState);
    }

}
