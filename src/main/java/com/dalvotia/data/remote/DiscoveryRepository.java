/*
 * Builds requests for the discovery feed, channel list, per-channel lists, article and inventory
 * details and raw downloads, sends each through the inherited retry wrapper, and delivers results
 * on the main thread. The first home page and the channel list also go through DiskCache. The
 * network result is written under a fixed key in doOnNext, and an observable that reads the disk
 * copy is concatenated ahead of the network one. For the home page the subscriber can get both the
 * cached and the fresh data; for channels only the first item is kept. Query fields are packed as
 * a JSON string under "body" in the inherited common parameter map.
 */
package com.dalvotia.data.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalvotia.app.api.JDService;
import com.dalvotia.app.api.discovery.DiscoveryArticleDetail;
import com.dalvotia.app.api.discovery.DiscoveryChannelInfoWrapper;
import com.dalvotia.app.api.discovery.DiscoveryHomeInfoWrapper;
import com.dalvotia.app.api.discovery.DiscoveryInventoryDetail;
import com.dalvotia.app.api.discovery.DiscoveryService;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.utils.DeviceInfo;
import com.dalvotia.data.DiscoveryApi;
import com.dalvotia.data.cache.CacheEntry;
import com.dalvotia.data.cache.CacheKeys;
import com.dalvotia.data.cache.DiskCache;
import com.jd.andcomm.lifecycle.LoggerHolder;
import com.jd.andcomm.util.rx.RxSchedulers;

import java.util.HashMap;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class DiscoveryRepository extends ApiDataSource implements DiscoveryApi {

    private static final String TAG = "discoveryRes";
    /**
     * Issues the discovery endpoints; getDiscoveryRaw instead uses the jdService handed to the
     * base class.
     */
    DiscoveryService discoveryService;
    /**
     * Kept so getHomeInfoPage can read the device id; the constructor passes the same context to
     * the base class too.
     */
    Context context2;
    @Inject
    public DiscoveryRepository(DiscoveryService discoveryService, JDService jdService, Context context) {
        super(jdService, context);
        this.discoveryService = discoveryService;
        this.context2 = context;
    }

    /**
     * Page 1 can emit two items, the cached copy if one exists and then the network copy; later
     * pages emit only the network copy. page and pageSize are sent as strings, and a null
     * lastReadArticleId becomes the text "null".
     */
    @Override
    public Observable<DiscoveryHomeInfoWrapper> getHomeInfoPage(final int page, int pageSize, String lastReadArticleId) {
        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("page", "" + page);
        paramsObject.addProperty("pageSize", "" + pageSize);
        paramsObject.addProperty("offSetInvt", "" + lastReadArticleId);

        String bodyParams = paramsObject.toString();
        HashMap<String, String> params = buildCommonParams();
        params.put("body", bodyParams);
        params.put("uuid", DeviceInfo.getUniqueId(context2));
        // Only page 1 is written back, so this key only ever receives first-page data from here; a
        // page 3 result passes through unchanged.
        Observable<DiscoveryHomeInfoWrapper> remote = wrapWithRetry(discoveryService.getJdDiscoveryHomeList(params)).doOnNext(new Action1<DiscoveryHomeInfoWrapper>() {
            @Override
            public void call(DiscoveryHomeInfoWrapper discoveryHomeInfoWrapper) {
                LoggerHolder.getLogger().debug(CacheKeys.homeListKey, "save cache in " + Thread.currentThread().getName());
                if(page == 1){
                    DiskCache.putObject(CacheKeys.homeListKey, discoveryHomeInfoWrapper, CacheKeys.homeListTtl);
                }
            }
        });

        Observable<DiscoveryHomeInfoWrapper> cacheData = null;
        if(page == 1) {
            cacheData = Observable.create(new Observable.OnSubscribe<DiscoveryHomeInfoWrapper>() {
                @Override
                public void call(Subscriber<? super DiscoveryHomeInfoWrapper> subscriber) {
                    try {
                        String key = CacheKeys.homeListKey;
                        LoggerHolder.getLogger().debug(key, "get cache in " + Thread.currentThread().getName());
                        // Only a missing entry is skipped; the expired flag is not checked, so a
                        // stale first page can still be shown until the network copy arrives.
                        final CacheEntry entry = DiskCache.getEntry(key);
                        if (entry != null && !subscriber.isUnsubscribed()) {
                            LoggerHolder.getLogger().debug(key, "send cache:");
                            subscriber.onNext(new Gson().fromJson(entry.data, DiscoveryHomeInfoWrapper.class));
                        }
                        // Completing even when no entry exists lets concat move on to the network
                        // observable; if reading or parsing throws, onError ends the chain and no
                        // request is made.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                    } catch (Throwable e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }
                }
            });
        }

        // delayError true lets a cached page that was already emitted reach the main thread before
        // a network error is delivered. subscribeOn io puts both the disk read and the request on
        // a background thread.
        return (cacheData != null ? Observable.concat(cacheData, remote).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread(), true).subscribeOn(rx.schedulers.Schedulers.io())
                : remote.compose(RxSchedulers.ioToMainThread()));
    }

    @Override
    public Observable<DiscoveryChannelInfoWrapper> getChannelInfo(String deviceId) {
        Observable<DiscoveryChannelInfoWrapper> cacheData = Observable.create(new Observable.OnSubscribe<DiscoveryChannelInfoWrapper>() {
            @Override
            public void call(Subscriber<? super DiscoveryChannelInfoWrapper> subscriber) {
                try {
                    String key = CacheKeys.homeChannelKey;
                    LoggerHolder.getLogger().debug(TAG, "get " + key + "cache in " + Thread.currentThread().getName());
                    final CacheEntry entry = DiskCache.getEntry(key);
                    // Unlike the home page, an expired channel entry is ignored here, which sends
                    // the call on to the network.
                    if (entry != null && !entry.expired && !subscriber.isUnsubscribed()) {
                        LoggerHolder.getLogger().debug(TAG, "send cache:" + key);
                        subscriber.onNext(new Gson().fromJson(entry.data, DiscoveryChannelInfoWrapper.class));
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });

        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("deviceId", deviceId);

        String bodyParams = paramsObject.toString();
        HashMap<String, String> params = buildCommonParams();
        params.put("body", bodyParams);
        Observable<DiscoveryChannelInfoWrapper> remote = wrapWithRetry(discoveryService.getJdDiscoveryChannelList(params)).doOnNext(new Action1<DiscoveryChannelInfoWrapper>() {
            @Override
            public void call(DiscoveryChannelInfoWrapper json) {
                //保存缓存
                LoggerHolder.getLogger().debug(CacheKeys.homeChannelKey, "save cache in " + Thread.currentThread().getName());
                DiskCache.putObject(CacheKeys.homeChannelKey, json, CacheKeys.homeChannelTtl);
            }
        });
        // first() takes one item and unsubscribes, and concat subscribes to remote only after
        // cacheData completes, so a fresh cached entry means no request is made. With no usable
        // cache the network result is saved and returned; if neither source emits, first() signals
        // NoSuchElementException.
        return Observable.concat(cacheData, remote).first().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread(), true).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Numbers are added as JSON numbers here, unlike getHomeInfoPage, which sends them as strings;
     * per-channel lists are not cached.
     */
    @Override
    public Observable<DiscoveryHomeInfoWrapper> getHomeInfo(int page, int pageSize, int channelId, String lastTopArticlePublishTime, String lastReadArticlePublishTime) {
        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("page", page);
        paramsObject.addProperty("pageSize", pageSize);
        paramsObject.addProperty("typeId", channelId);
        paramsObject.addProperty("lastTopArticleTime", lastTopArticlePublishTime);
        paramsObject.addProperty("lastEndArticleTime", lastReadArticlePublishTime);


        String bodyParams = paramsObject.toString();
        HashMap<String, String> params = buildCommonParams();
        params.put("body", bodyParams);

        return wrapWithRetry(discoveryService.getJdDiscoveryListByChannel(params)).compose(RxSchedulers.ioToMainThread());
    }

    @Override
    public Observable<DiscoveryArticleDetail> getArticleDetail(String aId) {
        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("id", aId);

        String bodyParams = paramsObject.toString();
        HashMap<String, String> params = buildCommonParams();
        params.put("body", bodyParams);
        // Sends the logged-in pin as a top-level parameter next to the common ones.
        params.put("pin", LoginHelper.getLoginSdk().getPin());

        return wrapWithRetry(discoveryService.getJdDiscoveryArticleDetail(params)).compose(RxSchedulers.ioToMainThread());
    }

    @Override
    public Observable<DiscoveryInventoryDetail> getInventoryDetail(String iId) {
        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("id", iId);

        String bodyParams = paramsObject.toString();
        HashMap<String, String> params = buildCommonParams();
        params.put("body", bodyParams);

        return wrapWithRetry(discoveryService.getJdDiscoveryInventoryDetail(params)).compose(RxSchedulers.ioToMainThread());
    }

    /**
     * Downloads the given URL through jdService.getBitmap and returns the response body without
     * decoding it.
     */
    @Override
    public Observable<ResponseBody> getDiscoveryRaw(String url) {
        return jdService.getBitmap(url).compose(RxSchedulers.ioToMainThread());
    }
}
