package com.dalvotia.data;

import com.dalvotia.app.api.discovery.DiscoveryArticleDetail;
import com.dalvotia.app.api.discovery.DiscoveryChannelInfoWrapper;
import com.dalvotia.app.api.discovery.DiscoveryHomeInfoWrapper;
import com.dalvotia.app.api.discovery.DiscoveryInventoryDetail;

import okhttp3.ac;

/**
 * Discovery requests. getDiscoveryRaw takes a full url instead of ids, and yields ac rather than a
 * discovery model.
 */
public interface DiscoveryApi {
    public rx.c_2<DiscoveryHomeInfoWrapper> getHomeInfo(int type,
            int index,
            int pageSize,
            String version,
            String clientApi);

    /**
     * Pages by index only; no page size is passed here.
     */
    public rx.c_2<DiscoveryHomeInfoWrapper> getHomeInfoPage(int id,
            int index,
            String channelType);

    public rx.c_2<DiscoveryChannelInfoWrapper> getChannelInfo(String channelType);

    public rx.c_2<DiscoveryArticleDetail> getArticleDetail(String id);

    public rx.c_2<DiscoveryInventoryDetail> getInventoryDetail(String id);

    public rx.c_2<ac> getDiscoveryRaw(String url);
}
