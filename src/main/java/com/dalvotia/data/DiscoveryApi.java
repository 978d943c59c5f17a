package com.dalvotia.data;

import com.dalvotia.app.api.discovery.DiscoveryArticleDetail;
import com.dalvotia.app.api.discovery.DiscoveryChannelInfoWrapper;
import com.dalvotia.app.api.discovery.DiscoveryHomeInfoWrapper;
import com.dalvotia.app.api.discovery.DiscoveryInventoryDetail;

import okhttp3.ResponseBody;

/**
 * Discovery requests. getDiscoveryRaw takes a full url instead of ids, and yields ac rather than a
 * discovery model.
 */
public interface DiscoveryApi {
    public rx.Observable<DiscoveryHomeInfoWrapper> getHomeInfo(int type,
            int index,
            int pageSize,
            String version,
            String clientApi);

    /**
     * Pages by index only; no page size is passed here.
     */
    public rx.Observable<DiscoveryHomeInfoWrapper> getHomeInfoPage(int id,
            int index,
            String channelType);

    public rx.Observable<DiscoveryChannelInfoWrapper> getChannelInfo(String channelType);

    public rx.Observable<DiscoveryArticleDetail> getArticleDetail(String id);

    public rx.Observable<DiscoveryInventoryDetail> getInventoryDetail(String id);

    public rx.Observable<ResponseBody> getDiscoveryRaw(String url);
}
