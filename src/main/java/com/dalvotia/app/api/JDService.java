/*
 * Retrofit declarations for the live channel, room, author, cart and key endpoints. Each is a form
 * POST relative to the client's base URL, and its reply is converted into the named model. Results
 * arrive as RxJava Observables, and nothing is sent until one is subscribed.
 */
package com.dalvotia.app.api;

import com.dalvotia.app.api.model.GenKeyData;
import com.dalvotia.app.api.model.JDLiveAuthorListData;
import com.dalvotia.app.api.model.JDLiveCartDetailData;
import com.dalvotia.app.api.model.JDLiveChannelsData;
import com.dalvotia.app.api.model.JDLiveDetailData;
import com.dalvotia.app.api.model.JDLiveListWithBannerRaw;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Live lists and rooms; each form carries the request JSON under "body" (see ApiDataSource).
 */
public interface JDService {

    @FormUrlEncoded
    @POST("discoveryLiveListHead")
    Observable<JDLiveChannelsData> discoveryLiveListHead(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("liveDetail")
    Observable<JDLiveDetailData> liveDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("discoveryLiveAuthorList")
    Observable<JDLiveAuthorListData> discoveryLiveAuthorList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("liveCartDetail")
    Observable<JDLiveCartDetailData> liveCartDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("discoveryLiveListWithTab")
    Observable<JDLiveListWithBannerRaw> discoveryLiveListWithTab(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("genKey")
    Observable<GenKeyData> getGenKey(@FieldMap Map<String, String> params);

    @GET
    Observable<ResponseBody> getBitmap(@Url String url);
}
