/*
 * Wraps a RecyclerView in a RelativeLayout that it inflates with a pull-to-refresh layout, an
 * empty-state text view and a return-to-top button. The scroll listener added in initView checks
 * on every scroll whether the end was reached, which triggers load-more, and whether the
 * return-top button should show. bindAdapter registers a data observer on the adapter that
 * switches between the empty text and the list and stops the refresh spinner. The flags
 * refreshEnabled and customRefresh are read by both the load-more check and the observer to decide
 * whether they may touch the spinner.
 */
package com.dalvotia.app.widgets.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvotia.R;

/**
 * 本类为RecyclerView封装一层，根据指定的LayoutManager及Adapter自动管理加载更多及空态展示。
 */
public class LoadingRecyclerView extends RelativeLayout {

    /**
     * 记录RecyclerView目前的LayoutManager类型
     */
    public enum LAYOUT_MANAGER_TYPE {
        /**
         * findLastVisiblePosition uses these values to choose how the last visible position is
         * read.
         */
        LINEAR, GRID, STAGGERED_GRID
    }

    /**
     * These three views and returnTopView are assigned in initView, which every constructor calls,
     * so other methods rely on initView having run.
     */
    SwipeRefreshLayout refreshLayout; // 下拉刷新layout
    RecyclerView recyclerView; // RecyclerView
    AppCompatTextView emptyView; // 判断列表为空时的页面

    /**
     * Only disableRefresh clears this; setRefreshListener re-enables the layout but leaves this
     * flag false, so load-more and the observer still leave the spinner alone.
     */
    private boolean refreshEnabled = true; // 逻辑层是否支持刷新，如果不支持，将禁用下拉刷新操作
    /**
     * When true, bindAdapter and the data observer leave the spinner running, and the caller must
     * stop it with hideRefreshing or cancelRefreshing.
     */
    private boolean customRefresh = false; // 如果实现接口非默认，将不在adapter的观察中隐藏loading状态
    /**
     * While null, reaching the end still shows the spinner when refresh is enabled, but nothing is
     * loaded.
     */
    protected OnLoadMoreListener loadMoreListener; // 触发加载更多的操作

    /**
     * StaggeredGridLayoutManager专用，保存转换后的int数组
     */
    private int[] lastPositions;

    /**
     * The adapter and observer are kept together so the next bindAdapter can unregister exactly
     * the observer it registered.
     */
    private RecyclerView.Adapter observedAdapter;
    private RecyclerView.AdapterDataObserver adapterObserver;

    public LoadingRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 使逻辑层可以获取到RecyclerView
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * While false, updateReturnTopVisibility does nothing and the button keeps whatever visibility
     * the layout gave it.
     */
    protected boolean returnTopEnabled = false;

    /**
     * 用户可以选择是否加载返回顶端功能
     */
    public void enableReturnTop() {
        this.returnTopEnabled = true;
    }

    ImageView returnTopView;

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout, so findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_loadingrecyclerview, this);
        emptyView = (AppCompatTextView) findViewById(R.id.loadingrecyclerview_empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.loadingrecyclerview_recyclerview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.loadingrecyclerview_ptr_layout);
        returnTopView = (ImageView) findViewById(R.id.loadingrecyclerview_return_top);

        // The jump to position 0 is immediate; the scroll event it causes brings the offset under
        // the threshold, so the button hides itself again.
        returnTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

        refreshLayout.setColorSchemeResources(R.color.global_blue);
        // The listener field is already set here, because field initializers run after super() and
        // before initView is called in the constructor body.
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 显示空的页面
     */
    public void showEmptyView(String tip) {
        // 排空list，显示空白页面
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        // The empty view stays shown until a later data change with items hides it and restores
        // the list, as bindAdapter also restores it.
        emptyView.setText(tip);
    }

    /**
     * 隐藏RecyclerView
     */
    public void hideRecyclerView() {
        // Only the list is hidden; the empty view keeps its current visibility.
        recyclerView.setVisibility(GONE);
    }


    // 禁用下拉刷新
    public void disableRefresh() {
        refreshLayout.setEnabled(false);
        refreshEnabled = false;
    }

    /**
     * Set this before setAdapter so that binding does not stop a spinner the caller manages
     * itself.
     */
    public void setCustomRefreshView(boolean customRefresh) {
        this.customRefresh = customRefresh;
    }

    /**
     * 隐藏下拉刷新
     */
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    public void cancelRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        this.recyclerView.addItemDecoration(decoration);
    }

    /**
     * 设置adapter，默认不触发notifyDataSetChange
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // notifyAll is false, so bindAdapter takes the setAdapter path and the third argument has
        // no effect.
        bindAdapter(adapter, false, true);
    }

    /**
     * 设置加载更多监听
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener, int currentPage) {
        // Replaces any earlier listener; passing null stops onLoadMore calls.
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 设置刷新监听
     */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(listener);
    }

    public void scrollToPosition(int pos) {
        // GridLayoutManager also passes this check because it extends LinearLayoutManager; for any
        // other manager the call does nothing.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
        }
    }

    private void updateReturnTopVisibility() {
        // 更新返回顶部按钮
        if (returnTopEnabled) {
            // The offset is compared in the units computeVerticalScrollOffset reports: an offset
            // of 1600 shows the button and 1400 hides it.
            if (recyclerView.computeVerticalScrollOffset() >= 1500) {
                // isShown avoids repeating the same setVisibility call on every scroll event; it
                // is also false while an ancestor is hidden.
                if (!returnTopView.isShown()) {
                    returnTopView.setVisibility(VISIBLE);
                }
            } else {
                if (returnTopView.isShown()) {
                    returnTopView.setVisibility(GONE);
                }
            }
        }
    }

    private void checkLoadMore() {
        // The end counts as reached when the visible extent plus the offset covers the whole
        // range; for example extent 800 and offset 1200 against range 2000 gives 2000 >= 2000. The
        // non-zero offset excludes a list that has not been scrolled, such as one too short to
        // scroll, where extent equals range at offset 0.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
                && recyclerView.computeVerticalScrollOffset() != 0) {
            if (refreshEnabled) {
                refreshLayout.setRefreshing(true);
            }
            if (loadMoreListener != null) {
                // Passes the item count of the adapter currently on the list, so an adapter must
                // be set before the end can be reached.
                loadMoreListener.onLoadMore(recyclerView.getAdapter().getItemCount());
            }
        }
    }

    /**
     * 滑动监听
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Runs on every scroll event, so the load-more check can fire again on each event
            // while the list stays at its end.
            checkLoadMore();
            updateReturnTopVisibility();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * 查找最后一个可见元素的位置
     *
     * @return the position of last visible item in the given RecyclerView or
     * -1 if not found
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int lastVisiblePosition = -1;
        LAYOUT_MANAGER_TYPE layoutManagerType = null;
        if (layoutManagerType == null) {
            // GridLayoutManager is tested before LinearLayoutManager because it is a subclass; in
            // the other order grids would be classified as LINEAR.
            if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                // A staggered grid has one last position per span, so the largest of them is
                // taken.
                lastVisiblePosition = findLastStaggeredPosition(layoutManager);
                break;
            default:
                break;
        }
        return lastVisiblePosition;
    }

    private int findLastStaggeredPosition(RecyclerView.LayoutManager mLayoutManager) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mLayoutManager;
        if (lastPositions == null) {
            // Allocated on the first call with one slot per span and reused afterwards.
            lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        }
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
        // For example, per-span positions [7, 9, 8] give 9.
        return findMaxValue(lastPositions);
    }

    private int findMaxValue(int[] lastPositions) {
        // Starting at Integer.MIN_VALUE means an empty array returns Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            max = value > max ? value : max;
        }
        return max;
    }

    /**
     * notifyAll chooses swapAdapter over setAdapter, and notifyDataStateChanged is used only on
     * the swap path, as its removeAndRecycleExistingViews argument.
     */
    private void bindAdapter(RecyclerView.Adapter adapter, boolean notifyAll, boolean notifyDataStateChanged) {
        // swap adapter
        if (notifyAll) {
            recyclerView.swapAdapter(adapter, notifyDataStateChanged);
        } else {
            recyclerView.setAdapter(adapter);
        }

        // 每当设置adapter都去除排空页面
        recyclerView.setVisibility(VISIBLE);

        // A new adapter ends any pull-to-refresh or load-more spinner unless refresh is disabled
        // or the caller manages the spinner.
        if (refreshEnabled && !customRefresh) {
            refreshLayout.setRefreshing(false);
        }

        // 处理加载页面
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(adapterObserver);
            observedAdapter = null;
        }
        // A null adapter leaves no observer registered, so the empty view is not updated until a
        // non-null adapter is bound.
        if (adapter != null) {
            // The observer from the previous bind is unregistered first, so only the adapter
            // bound last is observed.
            adapterObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    updateEmptyState();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updateEmptyState();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updateEmptyState();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    updateEmptyState();
                }

                @Override
                public void onChanged() {
                    super.onChanged();
                    updateEmptyState();
                }

                private void updateEmptyState() {
                    if (refreshEnabled && !customRefresh) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Reads the adapter currently set on the list, not the one this observer was
                    // registered on. Items hide the empty view and show the list again, which
                    // showEmptyView hid.
                    if (recyclerView.getAdapter().getItemCount() == 0) {
                        // With no items, only the empty view is shown; the list's own visibility
                        // is left as it was.
                        emptyView.setVisibility(VISIBLE);
                    } else {
                        emptyView.setVisibility(GONE);
                        recyclerView.setVisibility(VISIBLE);
                    }
                }
            };
            adapter.registerAdapterDataObserver(adapterObserver);
            observedAdapter = adapter;
        }
    }

    /**
     * 加载更多监听
     */
    public interface OnLoadMoreListener {
        /**
         * itemCount is the adapter's size when the end was reached, which a caller can use as the
         * offset of the next page.
         */
        void onLoadMore(int itemCount);
    }
}
