/*
 * Forwards each scroll-position change of a ScrollView to one optional listener, after the
 * platform has handled it; PullToRefreshScrollView uses this view as its scrolling child.
 */
package com.dalvotia.viewlib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports its scrolling. */
public class PullScrollView extends ScrollView {

	public interface OnMyScrollListener {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	private OnMyScrollListener scrollListener;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMyScrollListener(OnMyScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener set, scrolling behaves as in a plain ScrollView.
		if (scrollListener != null) {
			scrollListener.onScroll(l, t, oldl, oldt);
		}
	}
}
