/*
 * Shows the home tab as one vertical list: the first load combines home data with the first page
 * of discovery items, and scrolling appends more discovery pages. onCreate takes the two data
 * sources from the app component, and onViewCreated finds the views and sets up the list.
 * onActivityCreated then wires pull-to-refresh and load-more, creates the adapter and starts the
 * first fetch. fetchPage loads every page: page 1 zips both requests and rebinds the adapter,
 * while later pages request only discovery data, using the offset key saved from the previous
 * response, and append it. The page counter, offset key and total page count are mutable state
 * shared by the listeners and the response callbacks.
 */
package com.dalvotia.app.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.analytics.PvCodes;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.api.discovery.DiscoveryHomeInfoWrapper;
import com.dalvotia.app.api.home.HomeData;
import com.dalvotia.app.di.component.AppComponent;
import com.dalvotia.app.ui.BaseToolbarFragment;
import com.dalvotia.app.ui.home.adapter.HomeRecyclerViewAdapter;
import com.dalvotia.app.ui.home.decoration.HomeSpacingDecoration;
import com.dalvotia.app.utils.ToastUtils;
import com.dalvotia.app.widgets.CenterTitleToolbar;
import com.dalvotia.app.widgets.recyclerview.LoadingRecyclerView;
import com.dalvotia.data.ContentApi;
import com.dalvotia.data.DiscoveryApi;
import com.jd.andcomm.lifecycle.LoggerHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;

public class HomeFragment extends BaseToolbarFragment {

    CenterTitleToolbar toolbar;

    ContentApi homeApi;

    LoadingRecyclerView recyclerView;

    DiscoveryApi discoveryApi;

    HomeRecyclerViewAdapter adapter;

    /**
     * Offset token sent with each follow-up discovery request. It starts at "-1" and is replaced
     * by offSetInvt from every successful response, so the request for page 2 carries the token
     * that came back with page 1.
     */
    String offsetKey = "-1";

    /**
     * Overwritten with totalPage from each successful discovery response.
     */
    private int totalPage = 0;
    /**
     * 1-based page counter shared by the refresh and load-more listeners. It is incremented before
     * a load-more request and decremented again if that request fails.
     */
    private int page = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both APIs are used in fetchPage without null checks, so they must be set here, before
        // onActivityCreated triggers the first fetch.
        homeApi = getComponent(AppComponent.class).getDataManager();
        discoveryApi = getComponent(AppComponent.class).getDataSource();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (CenterTitleToolbar) view.findViewById(R.id.base_toolbar);
        recyclerView = (LoadingRecyclerView) view.findViewById(R.id.home_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // HomeSpacingDecoration needs a LinearLayoutManager here, because its base class reads the
        // orientation from the layout manager to choose a bottom gap over a right gap.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HomeSpacingDecoration());
    }


    @Override
    protected boolean needsPageTracking() {
        return true;
    }

    @Override
    protected CenterTitleToolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_main_tab_home;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.showRefreshing();
        recyclerView.setCustomRefreshView(true);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the counter makes fetchPage take the page-1 path, so a pull-to-refresh
                // reloads both the home data and the first discovery page.
                page = 1;
                fetchPage(false, page);
            }
        });


        // Load more pages up to page 5, tracking a page view for each one
        recyclerView.setLoadMoreListener(new LoadingRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // The counter advances before the request. Trace: after the initial load page is
                // 1, so the first scroll sets it to 2, requests page 2 and tracks homeUp2Pv.
                page++;
                if(page <= 5){
                    fetchPage(true, page);
                    if(page == 2){
                        StatHelper.trackEvent(getContext(), PvCodes.homeUp2Pv, "");
                    }else if(page == 3){
                        StatHelper.trackEvent(getContext(), PvCodes.homeUp3Pv, "");
                    }else if(page == 4){
                        StatHelper.trackEvent(getContext(), PvCodes.homeUp4Pv, "");
                    }else if(page == 5){
                        StatHelper.trackEvent(getContext(), PvCodes.homeUp5Pv, "");
                    }
                    // For pages 2 to 4 the adapter's hasMore flag is cleared, so the footer is
                    // bound with null the next time it is drawn.
                    if(adapter != null && page != 5)
                        adapter.setHasMore(false);
                }
                // Once the counter reaches 5, the indicator is hidden and hasMore is set, so the
                // footer binds a non-null object. Later scrolls keep raising page past 5 without
                // sending a request and land here again.
                if (page >= 5){
                    recyclerView.hideRefreshing();
                    if(adapter != null)
                        adapter.setHasMore(true);
                }
            }
        }, 1);

        // The adapter is created before the first fetch, so the page-1 callbacks, which use it
        // without a null check, always find it set.
        adapter = new HomeRecyclerViewAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // isLoadMore does not change what fetchPage does; page alone chooses the combined page-1
        // request over the append request.
        fetchPage(true, page);

        StatHelper.trackEvent(getContext(), PvCodes.homeUp1Pv, "");

        recyclerView.showRefreshing();
    }

    /**
     * Loads one page and updates the shared offset, total and adapter from the response. Failures
     * show a toast and cancel the refresh indicator.
     */
    private void fetchPage(boolean isLoadMore, int page) {
        if (page == 1) {
            // First page: combine the home data with the first discovery page
            addSubscription(
                    Observable.zip(homeApi.getHomeData(""), discoveryApi.getHomeInfoPage(page, 20, "-1"), new Func2<HomeData, DiscoveryHomeInfoWrapper, List<Object>>() {
                        @Override
                        public List<Object> call(HomeData homeData, DiscoveryHomeInfoWrapper discoveryData) {
                            List<Object> result = new ArrayList<>();
                            result.add(homeData);
                            result.add(discoveryData);
                            return result;
                        }

                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object response) {
                                    handleFirstPage((List<Object>) response);
                                }

                                private void handleFirstPage(List<Object> data) {
                                    DiscoveryHomeInfoWrapper discoveryData = (DiscoveryHomeInfoWrapper) data.get(1);
                                    totalPage = discoveryData.totalPage;
                                    // These values seed the state that the next load-more request
                                    // reads.
                                    offsetKey = discoveryData.offSetInvt;

                                    HomeData homedata = (HomeData) data.get(0);
                                    // Hands over the home data and this page's discovery content.
                                    // The adapter stores both and redraws the whole list.
                                    adapter.bindHomeData(homedata, discoveryData.content);
                                    // When the home data is a cached copy, the indicator stays
                                    // visible.
                                    if (!homedata.isFromCache()) {
                                        recyclerView.hideRefreshing();
                                    }
                                }
                            }, new Action1() {
                                @Override
                                public void call(Object throwable) {
                                    handleError((Throwable) throwable);
                                }

                                // On failure of the combined request the page counter is left as
                                // it is. The user gets a toast, the message is logged and
                                // refreshing is cancelled.
                                private void handleError(Throwable throwable) {
                                    ToastUtils.showCharSequenceToast(getActivity(), "网络开了小差!");
                                    LoggerHolder.getLogger().error("throwable", "throwable=" + throwable.getMessage());
                                    recyclerView.cancelRefreshing();
                                }
                            })
            );
        } else {
            // Pages after the first request only discovery data, passing the offset token saved
            // from the previous response.
            addSubscription(
                    discoveryApi.getHomeInfoPage(page, 20, offsetKey)
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object response) {
                                    handleMoreResult((DiscoveryHomeInfoWrapper) response);
                                }

                                private void handleMoreResult(DiscoveryHomeInfoWrapper discoveryHomeInfoWrapper) {
                                    totalPage = discoveryHomeInfoWrapper.totalPage;
                                    offsetKey = discoveryHomeInfoWrapper.offSetInvt;
                                    if (adapter != null) {
                                        adapter.appendItems(discoveryHomeInfoWrapper.content);
                                    }
                                    recyclerView.hideRefreshing();
                                    // A null or empty page shows a "no more" toast once the
                                    // indicator has been hidden.
                                    if (discoveryHomeInfoWrapper.content == null || discoveryHomeInfoWrapper.content.size() == 0) {
                                        ToastUtils.showCharSequenceToast(getActivity(), "没有更多了!");
                                    }
                                }
                            }, new Action1() {
                                @Override
                                public void call(Object throwable) {
                                    handleMoreError((Throwable) throwable);
                                }

                                private void handleMoreError(Throwable throwable) {
                                    // The parameter named page shadows the field, hence the
                                    // qualified name. Rolling the counter back makes the next
                                    // load-more ask for the same page: a failed page 3 leaves page
                                    // at 2, and the next scroll requests 3 again.
                                    HomeFragment.this.page--;
                                    ToastUtils.showCharSequenceToast(getActivity(), "网络开了小差!");
                                    recyclerView.cancelRefreshing();
                                }
                            })
            );
        }
    }




}
