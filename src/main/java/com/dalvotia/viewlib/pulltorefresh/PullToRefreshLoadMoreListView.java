/*
 * Drives a footer through four states. It is idle until the scroll listener sees the last row,
 * loading while the LoadMoreListener works, then idle, failed or end as the caller reports back
 * through the setLoadingMore and setReachEnd methods. setFooter keeps the footer's text and
 * visibility in step with the state.
 */
package com.dalvotia.viewlib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * A pull-to-refresh list with a footer that loads the next page when it comes into view; a failed
 * load is retried by tapping the footer.
 */
public class PullToRefreshLoadMoreListView extends PullToRefreshListView {

	private static final int IDLE = 0, LOADING = 1, FAILED = 2, END = 3;

	private LoadMoreListener loadMoreListener;
	private TextView footer;
	private int footerState = IDLE;

	public PullToRefreshLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 30, 0, 30);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (footerState == FAILED) {
					loadMore();
				}
			}
		});
		getRefreshableView().addFooterView(footer);
		// AbsListView keeps one scroll listener, so a later setOnScrollListener call replaces this
		// one and ends automatic loading.
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Loads only when idle, when adapter rows exist beyond the header and footer
				// views, and when the last row is on screen. For example, 1 header, 1 footer and
				// 10 rows give a total of 12, so first 5 with 7 visible triggers a load.
				if (footerState == IDLE
						&& total > getRefreshableView().getHeaderViewsCount() + getRefreshableView().getFooterViewsCount()
						&& first + visible >= total) {
					loadMore();
				}
			}
		});
		resetFooter();
	}

	public void setOnLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	private void loadMore() {
		// With no listener set, the state is left as it was, so the footer never shows loading.
		if (loadMoreListener != null) {
			setFooter(LOADING, "加载中…");
			loadMoreListener.loadMore();
		}
	}

	private void setFooter(int state, String text) {
		footerState = state;
		footer.setText(text);
		footer.setVisibility(state == END ? View.GONE : View.VISIBLE);
	}

	public void resetFooter() {
		setFooter(IDLE, "");
	}

	public void setLoadingMoreSucceed() {
		setFooter(IDLE, "");
	}

	public void setLoadingMoreFailed() {
		setFooter(FAILED, "加载失败，点击重试");
	}

	public void setReachEndInvisible() {
		setFooter(END, "");
	}
}
