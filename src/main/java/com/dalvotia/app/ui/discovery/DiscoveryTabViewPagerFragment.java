/*
 * Discovery tab, built on the generic TabViewPagerFragment. Its provider fetches this device's
 * channel list and builds a ChannelPagerAdapter over it, one page per channel. The title comes
 * from a string resource, and page tracking is turned on.
 */
package com.dalvotia.app.ui.discovery;

import android.support.v4.app.FragmentManager;

import com.dalvotia.R;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.api.discovery.DiscoveryChannelInfo;
import com.dalvotia.app.api.discovery.DiscoveryChannelInfoWrapper;
import com.dalvotia.app.ui.comm.TabPagerProvider;
import com.dalvotia.app.ui.comm.TabViewPagerFragment;
import com.dalvotia.app.ui.discovery.adapter.ChannelPagerAdapter;
import com.dalvotia.app.utils.DeviceInfo;
import com.dalvotia.data.DiscoveryApi;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class DiscoveryTabViewPagerFragment extends TabViewPagerFragment<DiscoveryChannelInfo, ChannelPagerAdapter> {


    @Override
    protected int getTitleResId() {
        return R.string.app_main_tab_discovery;
    }

    @Override
    protected TabPagerProvider createPagerProvider() {
        return new ViewPagerProvider();
    }

    @Override
    protected boolean needsPageTracking() {
        return true;
    }

    /**
     * Inner class so that fetchItems can reach the fragment's activity to get the device id.
     */
    class ViewPagerProvider implements TabPagerProvider<DiscoveryChannelInfo, ChannelPagerAdapter> {

        @Override
        public Observable<List<DiscoveryChannelInfo>> fetchItems() {
            String did = DeviceInfo.getUniqueId(getActivity());
            DiscoveryApi api = DalvotiaApplication.getApplicationComponent().getDataSource();
            // The wrapper is mapped to its articleType list, so the tab fragment only sees
            // channels.
            return api.getChannelInfo(did).map(new Func1<DiscoveryChannelInfoWrapper, List<DiscoveryChannelInfo>>() {
                @Override
                public List<DiscoveryChannelInfo> call(DiscoveryChannelInfoWrapper discoveryChannelInfoWrapper) {
                    return discoveryChannelInfoWrapper.articleType;
                }
            });
        }

        @Override
        public ChannelPagerAdapter createAdapter(FragmentManager fragmentManager, List<DiscoveryChannelInfo> channelInfoList) {
            // The list is cast to ArrayList, so the list emitted by fetchItems must be an
            // ArrayList at runtime or this throws ClassCastException.
            return new ChannelPagerAdapter(fragmentManager, (ArrayList) channelInfoList);
        }

        @Override
        public String getPageKey() {
            return null;
        }
    }
}
