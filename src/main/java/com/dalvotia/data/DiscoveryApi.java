/*
 * Interface for the discovery feed, channel list, article and inventory detail, each returned as
 * an RxJava 1 Observable. The feed has two paging schemes: one by channel and publish-time
 * cursors, one by last read article id.
 */
package com.dalvotia.data;

import com.dalvotia.app.api.discovery.DiscoveryArticleDetail;
import com.dalvotia.app.api.discovery.DiscoveryChannelInfoWrapper;
import com.dalvotia.app.api.discovery.DiscoveryHomeInfoWrapper;
import com.dalvotia.app.api.discovery.DiscoveryInventoryDetail;

import okhttp3.ResponseBody;

public interface DiscoveryApi {
    /**
     * The two publish-time cursors are Strings, so the caller formats them, and the channelId
     * narrows the feed.
     */
    public rx.Observable<DiscoveryHomeInfoWrapper> getHomeInfo(int page,
            int pageSize,
            int channelId,
            String lastTopArticlePublishTime,
            String lastReadArticlePublishTime);

    /**
     * Pages by page number and page size, after the last read article id.
     */
    public rx.Observable<DiscoveryHomeInfoWrapper> getHomeInfoPage(int page,
            int pageSize,
            String lastReadArticleId);

    public rx.Observable<DiscoveryChannelInfoWrapper> getChannelInfo(String deviceId);

    public rx.Observable<DiscoveryArticleDetail> getArticleDetail(String id);

    public rx.Observable<DiscoveryInventoryDetail> getInventoryDetail(String id);

    /**
     * Returns the undecoded OkHttp body for an arbitrary url, leaving parsing to the subscriber.
     */
    public rx.Observable<ResponseBody> getDiscoveryRaw(String url);
}
