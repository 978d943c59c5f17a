/*
 * Base class for the discovery article lists. It inflates a layout holding a LoadingRecyclerView
 * and, once the activity exists, wires a HomeListAdapter over a new list and posts a first refresh
 * with the spinner already showing. Subclasses supply loadPage and an optional header view. They
 * read the shared page counter when a response arrives to choose between setItems, addItems and
 * prependItems. refresh resets the counter to 1 and loadNextPage raises it, and the
 * pull-to-refresh and load-more callbacks route to these two.
 */
package com.dalvotia.app.ui.discovery;

import android.content.Context;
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
import com.dalvotia.app.api.discovery.DiscoveryHomeCommonInfo;
import com.dalvotia.app.ui.BaseFragment;
import com.dalvotia.app.ui.discovery.adapter.HomeListAdapter;
import com.dalvotia.app.utils.ToastUtils;
import com.dalvotia.app.widgets.recyclerview.LoadingRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class DiscoveryListFragment extends BaseFragment implements LoadingRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    List<DiscoveryHomeCommonInfo> items;
    HomeListAdapter adapter;
    LoadingRecyclerView listView;
    /**
     * A 1-based number for the last requested page. It is set before loadPage runs, so response
     * callbacks compare against the newest value and not the page that was asked for.
     */
    protected  int page = 1;
    /**
     * loadNextPage clears this; a subclass can set it to mark the pending response as one to
     * prepend.
     */
    protected boolean loadingMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_jddiscovery_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (LoadingRecyclerView) view.findViewById(R.id.listview_jddiscovery_list);
        listView.enableReturnTop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before any load starts, because the response callbacks write into
        // it through setItems and addItems.
        initRecyclerView();
        listView.showRefreshing();
        // The first load runs from a posted Runnable, after onActivityCreated returns.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void initRecyclerView() {
        items = new ArrayList<>();
        adapter = new HomeListAdapter(getActivity(), items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                super.getItemOffsets(outRect, view, parent, state);
                // Each row except adapter position 0 gets a 12-pixel top gap. With a header,
                // position 0 is the header, so the first article gets the gap.
                int position = parent.getChildAdapterPosition(view);
                if(position!=0)
                    outRect.top = 12;

            }
        });

        listView.setLayoutManager(layoutManager);
        // Load-more events arrive in onLoadMore, and pull-to-refresh events arrive in onRefresh.
        listView.setLoadMoreListener(this,1);
        listView.setRefreshListener(this);

        View view = createHeaderView();
        // A header is attached only if the subclass returns one, before the adapter is set on the
        // list.
        if(view != null)
            adapter.setHeaderView(view);
        listView.setAdapter(adapter);
    }

    abstract protected View createHeaderView();
    protected void refresh(){
        // The counter is reset before the request so the response sees page 1 and replaces the
        // list.
        page = 1;
        loadPage(1);
    }

    protected void setItems(List<DiscoveryHomeCommonInfo> homeListItems) {
        // A null or empty result leaves the shown items in place and only shows the toast, which
        // also ends refreshing.
        if (homeListItems != null && homeListItems.size() > 0) {
            adapter.setItems(homeListItems);
        } else {
            showToast("没有更多了!");
        }
    }

    protected void addItems(List<DiscoveryHomeCommonInfo> homeListItems) {
        if (homeListItems != null&&homeListItems.size()>0) {
            adapter.appendItems(homeListItems);
        } else {
            showToast("没有更多了!");
        }
    }

    protected void prependItems(List<DiscoveryHomeCommonInfo> difHomeListItems) {
        if (difHomeListItems != null&&difHomeListItems.size()>0) {
            adapter.prependItems(difHomeListItems);
        } else {
            showToast("没有更多了!");
        }
    }

    protected void showToast(String message) {
        ToastUtils.showCharSequenceToast((Context) getActivity(), (CharSequence) message);
        // Every toast also hides the refresh indicator, so toast outcomes end the spinner too.
        listView.hideRefreshing();
    }

    protected void showError(String message) {
        ToastUtils.showCharSequenceToast((Context) getActivity(), (CharSequence) message);
        listView.hideRefreshing();
        // Errors also cancel refreshing, in addition to hiding the indicator.
        listView.cancelRefreshing();
    }


    protected abstract void loadPage(int page);

    protected void loadNextPage(){
        // Clears the prepend flag, then advances. For example, page 3 becomes 4 and loadPage(4) is
        // called.
        loadingMore = false;
        page++;
        loadPage(page);

    }

    @Override
    public void onLoadMore(int page) {
        // The page argument from the list widget is ignored; the fragment's own counter decides
        // the next page.
        loadNextPage();
    }

    // Pull-to-refresh callback
    @Override
    public void onRefresh() {
        refresh();
    }




}
