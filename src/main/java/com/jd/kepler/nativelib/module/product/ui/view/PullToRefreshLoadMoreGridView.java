/*
 * Adds a load-more footer to the pull-to-refresh grid and pulls only from the start. When the last
 * item shows and the footer is idle, the footer switches to LOADING and the listener's loadMore is
 * called. The caller then reports the result through setLoadingMoreSucceed, setLoadingMoreFailed
 * or setReachEnd. A failed footer is not loaded again by scrolling, only by its retry callback.
 * Without a listener, neither path loads anything.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.kepler.nativelib.R;
import com.dalvotia.viewlib.pulltorefresh.ILoadMore;
import com.dalvotia.viewlib.pulltorefresh.LoadMoreListener;
import com.dalvotia.viewlib.pulltorefresh.LoadingMoreLayout;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;

public class PullToRefreshLoadMoreGridView extends PTRGridViewWithHeaderAndFooter implements ILoadMore {
    private LoadingMoreLayout loadingMoreLayout;
    private LoadMoreListener loadMoreListener;
    private boolean footerAdded = false;
    private Context context;
    private View loadingView;

    public PullToRefreshLoadMoreGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshLoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be stored before initLoadMore, which builds the footer with it.
        this.context = context;
        initLoadMore();
    }

    private void initLoadMore() {
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);//取消上拉刷新功能
        loadingMoreLayout = new LoadingMoreLayout(context);
        loadingView = loadingMoreLayout.findViewById(R.id.loading_layout);
        // Both the footer and its loading_layout child are given full width and a fixed height of
        // 60 pixels.
        loadingMoreLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 60
        ));
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 60
        ));
        loadingMoreLayout.setOnRetryListener(new LoadingMoreLayout.RetryListener() {
            @Override
            public void onRetry() {
                // Retry is the only way out of LOADING_FAILED, because the last-item check below
                // skips that state.
                if (loadMoreListener != null) {
                    loadingMoreLayout.setFootersState(LoadingMoreLayout.FooterState.LOADING);
                    loadMoreListener.loadMore();
                }
            }
        });
        addFooterIfNeeded();
        setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skipping LOADING stops repeat calls while a load is running; skipping REACH_END
                // and LOADING_FAILED stops automatic loads after the end or an error.
                if (loadingMoreLayout.getFooterState() != LoadingMoreLayout.FooterState.LOADING
                        && loadingMoreLayout.getFooterState() != LoadingMoreLayout.FooterState.REACH_END
                        && loadingMoreLayout.getFooterState() != LoadingMoreLayout.FooterState.LOADING_FAILED
                        && loadMoreListener != null) {
                    loadingMoreLayout.setFootersState(LoadingMoreLayout.FooterState.LOADING);
                    loadMoreListener.loadMore();
                }
            }
        });
    }

    @Override
    public void resetFooter() {
        loadingMoreLayout.setFootersState(LoadingMoreLayout.FooterState.RESET);
    }

    @Override
    public void setLoadingMoreSucceed() {
        loadingMoreLayout.setFootersState(LoadingMoreLayout.FooterState.LOADING_SUCCESS);
    }

    @Override
    public void setLoadingMoreFailed() {
        loadingMoreLayout.setFootersState(LoadingMoreLayout.FooterState.LOADING_FAILED);
    }

    @Override
    public void setReachEnd() {
        loadingMoreLayout.setFootersState(LoadingMoreLayout.FooterState.REACH_END);
    }

    @Override
    public void setOnLoadMoreListener(LoadMoreListener l) {
        loadMoreListener = l;
    }

    public void addFooterIfNeeded() {
        // The flag and the parent check together keep the footer from being added twice, and a
        // fresh add puts it back in RESET.
        if (!footerAdded && loadingMoreLayout.getParent() == null) {
            this.getRefreshableView().addFooterView(loadingMoreLayout,null, false);
            resetFooter();
            footerAdded = true;
        }
    }
}
