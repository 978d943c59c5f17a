/*
 * Passes list setup (scroll listener, adapter, item clicks) through to the inner list, and uses
 * the list's on-screen rows to decide whether a pull may begin at the top or the bottom.
 */
package com.dalvotia.viewlib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a list: ready to pull down when its first row shows in full, up when its
 * last row does.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public void setAdapter(ListAdapter adapter) {
		((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T list = getRefreshableView();
		// getChildAt returns null when no rows are on screen, and both checks accept that as
		// ready.
		View last = list.getChildAt(list.getChildCount() - 1);
		// An empty adapter is always ready. Otherwise the last position must be visible and its
		// row must end within the bottom padding: for example, a row ending at 980 in a 1000-high
		// list with 20 padding passes.
		return list.getCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1
				&& (last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	@Override
	protected boolean isReadyForPull() {
		T list = getRefreshableView();
		View first = list.getChildAt(0);
		// At the top, position 0 must be shown and its row's top must not sit above the top
		// padding.
		return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
	}
}
