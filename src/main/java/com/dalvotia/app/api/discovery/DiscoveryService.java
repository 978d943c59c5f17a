/*
 * Retrofit declarations for discovery: the home list, the channel list, per-channel lists, and
 * article and inventory details. Each is a form POST whose reply becomes an RxJava Observable of
 * its model.
 */
package com.dalvotia.app.api.discovery;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Discovery lists and details; each form carries the request JSON under "body" (see ApiDataSource).
 */
public interface DiscoveryService {

    @FormUrlEncoded
    @POST("getJdDiscoveryHomeList")
    Observable<DiscoveryHomeInfoWrapper> getJdDiscoveryHomeList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getJdDiscoveryChannelList")
    Observable<DiscoveryChannelInfoWrapper> getJdDiscoveryChannelList(@FieldMap Map<String, String> params);

    /**
     * This call shares DiscoveryHomeInfoWrapper with the home list, so both lists use one reply
     * model.
     */
    @FormUrlEncoded
    @POST("getJdDiscoveryListByChannel")
    Observable<DiscoveryHomeInfoWrapper> getJdDiscoveryListByChannel(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getJdDiscoveryArticleDetail")
    Observable<DiscoveryArticleDetail> getJdDiscoveryArticleDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getJdDiscoveryInventoryDetail")
    Observable<DiscoveryInventoryDetail> getJdDiscoveryInventoryDetail(@FieldMap Map<String, String> params);
}
