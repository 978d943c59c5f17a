/*
 * Puts a PullScrollView inside the pull-to-refresh frame. A pull down may begin at scroll offset
 * 0, and a pull up may begin once the first child's bottom is in view.
 */
package com.dalvotia.viewlib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshScrollView extends PullToRefreshBase<PullScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PullScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new PullScrollView(context, null);
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		PullScrollView scroll = getRefreshableView();
		View content = scroll.getChildAt(0);
		// With no content child, the end counts as reached.
		return content == null || scroll.getScrollY() + scroll.getHeight() >= content.getHeight();
	}
}
