/*
 * Home discovery list with a header grid of channels. Each refresh loads the channels if the grid
 * is still empty. While the counter is below the totalPage from the last response, a refresh
 * fetches the next page and flags it to be prepended; once the counter reaches totalPage, it
 * starts over at page 1 and replaces the list. loadPage asks for 20 items with the server's offset
 * token, which is reset for page 1, then stores the new totalPage and offset token. Tapping a
 * channel opens the channel list at that position.
 */
package com.dalvotia.app.ui.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.dalvotia.R;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.discovery.DiscoveryChannelInfo;
import com.dalvotia.app.api.discovery.DiscoveryChannelInfoWrapper;
import com.dalvotia.app.api.discovery.DiscoveryHomeInfoWrapper;
import com.dalvotia.app.ui.discovery.adapter.ChannelAdapter;
import com.dalvotia.app.utils.DeviceInfo;
import com.dalvotia.app.widgets.WrapContentGridView;
import com.dalvotia.data.DiscoveryApi;
import com.dalvotia.data.cache.CacheKeys;
import com.jd.andcomm.lifecycle.LoggerHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class DiscoveryListHomeFragment extends DiscoveryListFragment{
    /**
     * Kept from the last channel response so grid taps can pass the full list along with the
     * tapped position.
     */
    ArrayList<DiscoveryChannelInfo> articleTypes;
    WrapContentGridView headGrid;
    DiscoveryApi dataService;
    /**
     * Offset token from the previous response, sent with the next request; it starts as "-1" and
     * is set back to it for page 1.
     */
    String offsetInvt = "-1";
    /**
     * Stays 0 until the first response, so the first refresh (page 1 >= 0) takes the restart
     * branch.
     */
    protected int totalPage = 0;

    public DiscoveryListHomeFragment(){

    }


    // While pages remain, a refresh loads the next page and prepends it; afterwards it starts over at page 1
    @Override
    protected void refresh(){
        // headGrid is null until createHeaderView runs. An empty grid means channels have not been
        // shown yet, so each refresh retries after a failed channel load.
        if(headGrid!=null && headGrid.getChildCount()==0){
            loadChannels();
        }
        // Example with totalPage 3 and page 1: loadNextPage makes page 2 and requests it, and
        // loadingMore becomes true so the result is prepended. With page 3, the list restarts at
        // page 1.
        if(page>=totalPage) {
            page = 1;
            loadPage(1);
            // Both flag writes come after the request has been subscribed; the response callback
            // reads the flag when it runs.
            loadingMore = false;
        }else {
            loadNextPage();
            loadingMore = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataService = DalvotiaApplication.getApplicationComponent().getDataSource();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadPage(int page) {
        // Page 1 always starts from the initial token, so a restart never continues an old offset.
        if(page==1)
            offsetInvt = "-1";
        addSubscription(dataService.getHomeInfoPage(page,20, offsetInvt).subscribe(new Action1<DiscoveryHomeInfoWrapper>() {
            @Override
            public void call(DiscoveryHomeInfoWrapper discoveryHomeInfoWrapper) {
                // A null wrapper is only logged; the items and the refresh indicator are left as
                // they are.
                if(discoveryHomeInfoWrapper == null)
                    LoggerHolder.getLogger().debug(CacheKeys.homeListKey,"cache empty");

                else{
                    totalPage = discoveryHomeInfoWrapper.totalPage;
                    offsetInvt = discoveryHomeInfoWrapper.offSetInvt;
                    LoggerHolder.getLogger().debug(CacheKeys.homeListKey, "totalPage:"+totalPage);
                    // The prepend flag wins over the page number. Otherwise page 1 replaces and
                    // higher pages append, as in the base class.
                    if(loadingMore)
                        prependItems(discoveryHomeInfoWrapper.content);
                    else if(DiscoveryListHomeFragment.this.page==1)
                        setItems(discoveryHomeInfoWrapper.content);
                    else if(DiscoveryListHomeFragment.this.page>1)
                        addItems(discoveryHomeInfoWrapper.content);
                }


            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LoggerHolder.getLogger().debug(CacheKeys.homeListKey, e.toString());
                showError("网络开了小差");
            }
        }));
    }

    private void loadChannels() {
        // The device id is sent with the channel request.
        String did = DeviceInfo.getUniqueId(getActivity());
        addSubscription(dataService.getChannelInfo(did).subscribe(new Action1<DiscoveryChannelInfoWrapper>() {
            @Override
            public void call(DiscoveryChannelInfoWrapper discoveryChannelInfoWrapper) {
                LoggerHolder.getLogger().debug(CacheKeys.homeChannelKey, discoveryChannelInfoWrapper.toString());
                // The list is stored before the grid is built, because the grid's click handler
                // reads this field.
                articleTypes = discoveryChannelInfoWrapper.articleType;
                showChannels(discoveryChannelInfoWrapper.articleType);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                LoggerHolder.getLogger().debug(CacheKeys.homeChannelKey, e.toString());
                showError("网络开了小差");
            }
        }));
    }

    private void showChannels(List<DiscoveryChannelInfo> channelInfos) {
        ChannelAdapter adapter =  new ChannelAdapter(getActivity(), channelInfos);
        // Each channel load replaces the grid's adapter and click listener.
        headGrid.setAdapter(adapter);
        headGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the stored articleTypes, which is the same list the grid
                // adapter shows.
                JumpRouter.openChannelList(getActivity(),articleTypes, position);
            }
        });
    }

    @Override
    protected View createHeaderView() {
        // Inflated without a parent; the base class attaches it as the list header and this
        // fragment fills headGrid later.
        View headView =getActivity().getLayoutInflater().inflate(R.layout.layout_discovery_home_head, null, false);
        headGrid = (WrapContentGridView) headView.findViewById(R.id.jddiscovery_home_head_grid);
        return headView;
    }
}
