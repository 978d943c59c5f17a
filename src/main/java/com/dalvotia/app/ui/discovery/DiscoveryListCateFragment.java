/*
 * Shows the article list for one discovery channel, taking the channel and its id from the
 * arguments that newInstance builds. onCreate logs a page view under the channel name and gets the
 * data source; onResume and onPause start and stop a timed event for that channel. loadPage asks
 * for 30 items of a page and passes back the top and end article times from the last good
 * response. The base class's page field then decides whether the result replaces the list or is
 * appended to it.
 */
package com.dalvotia.app.ui.discovery;

import android.os.Bundle;
import android.view.View;

import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.api.discovery.DiscoveryChannelInfo;
import com.dalvotia.app.api.discovery.DiscoveryHomeInfoWrapper;
import com.dalvotia.data.DiscoveryApi;

import rx.functions.Action1;

public class DiscoveryListCateFragment extends DiscoveryListFragment{

    /**
     * Argument keys: createArguments writes both and onCreate reads both.
     */
    protected static final String TID_KEY = "tid_key";
    protected static final String CHANNEL_KEY = "channel_key";
    /**
     * Paging cursors sent with every request. Every response with code 0 overwrites both,
     * including a response to a page-1 refresh.
     */
    private String topArticleTime = "";
    private String endArticleTime = "";

    /**
     * Stays -1 when no arguments were given or the id key is absent; loadPage then does nothing.
     */
    private int tid = -1;

    DiscoveryApi dataService;

    DiscoveryChannelInfo channelInfo;

    public DiscoveryListCateFragment(){
    }

    @Override
    protected View createHeaderView(){
        // Returning null makes the base class skip setHeaderView, so this list has no header row.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // The id is read separately from the serialized channel, though createArguments fills
            // it from that channel's id.
            tid = bundle.getInt(TID_KEY, -1);
            channelInfo = (DiscoveryChannelInfo) bundle.getSerializable(CHANNEL_KEY);

            // The page view and the timed event are keyed by channel name. The timed event
            // begins in every onResume and ends in every onPause.
            StatHelper.trackKvEvent(getContext(), "JDYX_APP_FX_ITEM_PV", channelInfo.name);
        }
        dataService = DalvotiaApplication.getApplicationComponent().getDataSource();
    }

    @Override
    public void onResume(){
        super.onResume();
        if (channelInfo != null){
            // Begins the timed event that the matching onPause call ends, so each visible stretch
            // is timed on its own.
            StatHelper.trackBeginEvent(getContext(), "JDYX_APP_FX_ITEM_TM", channelInfo.name);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if (channelInfo != null){
            StatHelper.trackEndEvent(getContext(), "JDYX_APP_FX_ITEM_TM", channelInfo.name);
        }
    }

    @Override
    protected void loadPage(int page){
        // Without a valid channel id, no request is made and the refresh indicator shown by the
        // base class is never hidden here.
        if(tid >= 0)
            addSubscription(dataService.getHomeInfo(page, 30, tid, topArticleTime, endArticleTime).subscribe(new Action1<DiscoveryHomeInfoWrapper>() {
                @Override
                public void call(DiscoveryHomeInfoWrapper r) {
                    // Only code 0 counts as data. Any other code leaves the cursors unchanged and
                    // shows the end-of-list toast, which also hides the refresh indicator.
                    if (r.getCode() == 0) {
                        topArticleTime = r.topArticleTime;
                        endArticleTime = r.endArticleTime;
                        // This reads the fragment's current page field, not the page parameter.
                        // Page 1 replaces the list and page 2 or higher appends, so refresh, which
                        // sets page to 1, replaces.
                        if (DiscoveryListCateFragment.this.page == 1) {
                            setItems(r.content);
                        } else if (DiscoveryListCateFragment.this.page > 1) {
                            addItems(r.content);
                        }
                    } else {
                        showToast("没有更多了!");
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    // The error path also cancels refreshing, unlike the toast path.
                    showError("网络开了小差");

                }
            }));
    }

    public static DiscoveryListCateFragment newInstance(DiscoveryChannelInfo channelInfo){
        DiscoveryListCateFragment fragment = new DiscoveryListCateFragment();
        fragment.setArguments(createArguments(channelInfo));
        return fragment;
    }

    protected static Bundle createArguments(DiscoveryChannelInfo channelInfo) {
        Bundle argument = new Bundle();
        // The id is stored both as a plain int and inside the serialized channel, so onCreate can
        // read either.
        argument.putInt(TID_KEY, channelInfo.id);
        argument.putSerializable(CHANNEL_KEY, channelInfo);
        return argument;
    }
}
