/*
 * Base for fragments that show a paged list in a LoadingRecyclerView with an optional header row.
 * After the view is created it installs the adapter and the refresh and load-more listeners, then
 * loads page 1; subclasses fetch in loadPage and answer with showItems or appendItems. One page
 * counter is shared by the refresh path, which resets it to 1, and the load-more path, which
 * raises it before each request. The inner adapter puts the header at position 0 and maps later
 * positions onto the items list.
 */
package com.dalvotia.app.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.utils.ToastUtils;
import com.dalvotia.app.widgets.recyclerview.LoadingRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: page 1 on start and on pull-to-refresh, the next page when the list reaches its
 * end. A layout of its own must hold a LoadingRecyclerView with id recycler_view.
 */
public abstract class BaseListFragment<T, VH extends RecyclerView.ViewHolder> extends BaseFragment {
    /**
     * View type reserved for the header, so getItemViewType overrides must not return -1.
     */
    private static final int TYPE_HEADER = -1;

    protected LoadingRecyclerView recyclerView;
    protected ListAdapter adapter;
    /**
     * Number of the page last requested; reset by loadFirstPage and incremented by load-more.
     */
    private int page = 1;

    protected abstract void loadPage(int page);

    protected abstract View getHeaderView();

    protected abstract VH createViewHolder(ViewGroup parent, int viewType);

    /**
     * position is the adapter position, so with a header the first item arrives as 1, not 0.
     */
    protected abstract void bindItem(VH holder, int position, T item);

    protected int getItemViewType(int position, T item) {
        return 0;
    }

    protected int getItemSpacing() {
        return 0;
    }

    /**
     * Whether the first row also gets the spacing above it.
     */
    protected boolean hasHeader() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LoadingRecyclerView view = new LoadingRecyclerView(getActivity());
        view.setId(R.id.recycler_view);
        // A default view holding just the list; its id lets onViewCreated find it the same way as
        // in a subclass's own layout.
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (LoadingRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final int spacing = getItemSpacing();
        if (spacing > 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(child);
                    // Top gap only: with spacing 8 and no header, row 0 gets 0 and rows 1 and 2
                    // get 8; with a header every row, row 0 included, gets 8.
                    outRect.set(0, position == 0 && !hasHeader() ? 0 : spacing, 0, 0);
                }
            });
        }
        adapter = new ListAdapter(getHeaderView());
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        recyclerView.setLoadMoreListener(new LoadingRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int itemCount) {
                // Pre-increment, so after page 1 the first load-more requests page 2.
                loadPage(++page);
            }
        }, page);
        loadFirstPage();
    }

    protected void loadFirstPage() {
        page = 1;
        recyclerView.showRefreshing();
        loadPage(page);
    }

    protected boolean isFirstPage(int page) {
        return page == 1;
    }

    protected void showItems(List<T> items) {
        adapter.items.clear();
        adapter.items.addAll(items);
        // Replaces all items and redraws the whole list, header included.
        adapter.notifyDataSetChanged();
    }

    protected void appendItems(List<T> items) {
        // Taken before adding and counting the header, so it is the adapter position of the first
        // new item: a header plus 3 items gives 4, and 2 new items are announced at 4 and 5.
        int start = adapter.getItemCount();
        adapter.items.addAll(items);
        adapter.notifyItemRangeInserted(start, items.size());
    }

    protected void showToast(String message) {
        ToastUtils.showToast(getActivity(), message);
    }

    protected class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<T> items = new ArrayList<>();
        private final View header;

        ListAdapter(View header) {
            this.header = header;
        }

        private int headerCount() {
            return header != null ? 1 : 0;
        }

        public T getItem(int position) {
            // Shifts by one when a header exists, so adapter position 1 maps to the first element
            // of items.
            return items.get(position - headerCount());
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            return BaseListFragment.this.getItemViewType(position, getItem(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // ViewHolder is abstract, hence the empty subclass wrapping the header view.
                return new RecyclerView.ViewHolder(header) {
                };
            }
            return BaseListFragment.this.createViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header view arrives ready-made and is not bound here; only item rows are bound.
            if (position >= headerCount()) {
                bindItem((VH) holder, position, getItem(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size() + headerCount();
        }
    }
}
