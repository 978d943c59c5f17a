/*
 * Shows a paged list of sale items in which every row is a HotMoreProductViewHolder.
 * BaseListFragment drives paging through loadPage, and this class supplies the request, a single
 * view type, the holder factory and the binding. Each page asks for 20 items. A first page either
 * switches to an empty view or goes to showItems, and later pages go to appendItems.
 */
package com.dalvotia.app.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.app.api.home.SaleItem;
import com.dalvotia.app.api.home.SaleItemResponse;
import com.dalvotia.app.di.component.AppComponent;
import com.dalvotia.app.ui.BaseListFragment;
import com.dalvotia.app.ui.home.holder.HotMoreProductViewHolder;
import com.dalvotia.data.ContentApi;
import com.dalvotia.hotpatch.ExceptionFormatter;
import com.jd.andcomm.lifecycle.LoggerHolder;

import rx.functions.Action1;

public class MoreHotListFragment extends BaseListFragment<SaleItem, RecyclerView.ViewHolder> {

    ContentApi saleApi;

    private final int type = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadPage uses this API without a null check, so it must be set before any page is
        // requested.
        saleApi = getComponent(AppComponent.class).getDataManager();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, SaleItem saleItem) {
        if (holder instanceof HotMoreProductViewHolder) {
            ((HotMoreProductViewHolder) holder).bindSaleItem(saleItem);
        }
    }

    @Override
    protected void loadPage(final int page) {
        recyclerView.showRefreshing();
        addSubscription(
                saleApi.getSaleItems("0", 20, page)
                .subscribe(new Action1<SaleItemResponse>() {
                    @Override
                    public void call(SaleItemResponse response) {
                        handleResponse(response);
                    }

                    private void handleResponse(SaleItemResponse response) {
                        // A null response or null list leaves the view untouched, including the
                        // refresh indicator shown above.
                        if (response != null && response.list != null) {

                            if (page == 1) {
                                // An empty first page has nothing to show, so it switches to the
                                // empty view and hides the indicator here.
                                if (response.list.size() == 0) {
                                    recyclerView.showEmptyView("什么都没有~");
                                    recyclerView.hideRefreshing();
                                } else {
                                    showItems(response.list);
                                }

                            } else {
                                // Pages after the first are added after the items already shown.
                                appendItems(response.list);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // Cancels refreshing, logs the full stack trace through ExceptionFormatter and
                    // shows a toast; the page is not retried here.
                    private void handleError(Throwable throwable) {
                        recyclerView.cancelRefreshing();
                        LoggerHolder.getLogger().error(ExceptionFormatter.getStackTraceString(throwable));
                        showToast("网络开了小差");
                    }
                })
        );

    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 builds a holder, which matches getItemViewType returning 0 for every
        // position.
        if (viewType == 0) {
            return new HotMoreProductViewHolder(parent);
        }
        return null;
    }

    @Override
    protected boolean needsPageTracking() {
        return true;
    }

    @Override
    protected int getItemViewType(int position, SaleItem item) {
        return 0;
    }
}
