/*
 * Lists the logged-in user's past feedback, paged by BaseListFragment. loadPage requests one page
 * from ContentApi.getFeedbackList with the login pin, the A2 value and a fixed type, then replaces
 * the list on page 1 or appends to it on later pages. createViewHolder and bindItem turn each
 * UserFeedback into a FeedbackItemViewHolder row. The API object is fetched in onCreate, so
 * loadPage relies on onCreate having run first.
 */
package com.dalvotia.app.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.app.api.user.UserFeedback;
import com.dalvotia.app.api.user.UserFeedbackListResponse;
import com.dalvotia.app.di.component.AppComponent;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.ui.BaseListFragment;
import com.dalvotia.app.ui.user.feedback.FeedbackItemViewHolder;
import com.dalvotia.app.utils.DensityUtil;
import com.dalvotia.data.ContentApi;
import com.jd.andcomm.lifecycle.LoggerHolder;

import rx.Observable;
import rx.functions.Action1;

/**
 * 我的反馈列表
 */

public class MyFeedbackListFragment extends BaseListFragment<UserFeedback, RecyclerView.ViewHolder> {

    private ContentApi feedbackApi;

    /**
     * Fixed value sent as the first argument of every list request.
     */
    private final int defaultType = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any page load, since loadPage calls feedbackApi without a null check.
        feedbackApi = getComponent(AppComponent.class).getDataManager();
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, UserFeedback item) {
        // Only FeedbackItemViewHolder rows are bound; any other holder type is left as created.
        if (holder instanceof FeedbackItemViewHolder) {
            ((FeedbackItemViewHolder) holder).bindFeedback(item);
        }
    }

    @Override
    protected void loadPage(final int page) {
        Observable<UserFeedbackListResponse> observable = feedbackApi.getFeedbackList(defaultType,
                LoginHelper.getLoginSdk().getPin(), "", LoginHelper.getLoginSdk().getA2(), page);
        // The subscription is passed to addSubscription so the base class holds it with its
        // others.
        addSubscription(observable.subscribe(new Action1<UserFeedbackListResponse>() {
            @Override
            public void call(UserFeedbackListResponse userFeedbackListResponse) {
                // A null list skips every list update but still stops the refresh indicator.
                // Example: page 1 with 0 items shows the empty view, page 1 with 5 items replaces
                // the list through showItems, and page 3 with 5 items adds them through
                // appendItems.
                if (userFeedbackListResponse.list != null) {
                    if (page == 1) {
                        if (userFeedbackListResponse.list.size() == 0) {
                            recyclerView.showEmptyView("");
                            recyclerView.hideRefreshing();
                        } else {
                            showItems(userFeedbackListResponse.list);
                        }
                    } else {
                        appendItems(userFeedbackListResponse.list);
                    }
                }
                recyclerView.hideRefreshing();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Appending an empty string keeps the log call from receiving null when the
                // throwable has no message; the indicator is also stopped here so a failed load
                // does not leave the list spinning.
                LoggerHolder.getLogger().error(throwable.getMessage() + "");
                showToast("网络开了小差!");
                recyclerView.hideRefreshing();
            }
        }));
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 gets a holder; any other type returns null.
        if (viewType == 0) {
            return new FeedbackItemViewHolder(parent);
        }
        return null;
    }

    @Override
    protected int getItemSpacing() {
        return DensityUtil.dip2px(6f);
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected boolean needsPageTracking() {
        return true;
    }
}
