/*
 * Talks to a signed, encrypted home-content service. Each public method puts its fields in a Gson
 * JsonObject, and request() signs it with an MD5 over timestamp, secret key and payload, wraps
 * sign and data in an org.json object, encrypts that with DesCipher and posts it as text/plain.
 * The reply's status is checked and its data field decrypted to a JSON string, which ClassMapper
 * turns into the result type. Comment and like calls first nest their fields as a "body" string
 * inside the common login and device parameters and go to the public endpoint. getHomeData also
 * serves a non-expired disk copy before the network one.
 */
package com.dalvotia.data.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalvotia.app.ClientInfo;
import com.dalvotia.app.api.JDHomeService;
import com.dalvotia.app.api.discovery.DiscoveryArticleAddCommentReponse;
import com.dalvotia.app.api.discovery.DiscoveryArticleCommentListReponse;
import com.dalvotia.app.api.discovery.DiscoveryArticlePostUpReponse;
import com.dalvotia.app.api.home.HomeData;
import com.dalvotia.app.api.home.HomeResponse;
import com.dalvotia.app.api.home.SaleItemResponse;
import com.dalvotia.app.api.user.UserFeedbackListResponse;
import com.dalvotia.app.api.user.UserFeedbackPost;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.utils.DateUtils;
import com.dalvotia.app.utils.DesCipher;
import com.dalvotia.app.utils.DeviceInfo;
import com.dalvotia.app.utils.Md5Utils;
import com.dalvotia.data.ContentApi;
import com.dalvotia.data.cache.CacheEntry;
import com.dalvotia.data.cache.CacheKeys;
import com.dalvotia.data.cache.DiskCache;
import com.dalvotia.data.json.GsonUtils;
import com.jd.andcomm.lifecycle.LoggerHolder;
import com.jd.andcomm.net.BusinessException;
import com.jd.andcomm.util.rx.RxSchedulers;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class HomeRepository implements ContentApi {

    JDHomeService jdHomeService;
    Context context;

    /**
     * Passed with every request alongside the timestamp; assigned in the constructor.
     */
    private String appKey = "";
    /**
     * Used both to build the DesCipher and inside the MD5 sign input.
     */
    private String secretKey = "";

    /**
     * Stays null if the constructor fails to build it; request() then returns BusinessException(4)
     * for each call instead of sending anything.
     */
    DesCipher cryptoHelper;

    @Inject
    public HomeRepository(JDHomeService userCenterService, Context context) {
        this.jdHomeService = userCenterService;
        this.context = context;
        appKey = "YOUR_APP_KEY";
        secretKey = "YOUR_SECRET_KEY";

        // A failure is only logged, so construction still succeeds; the null check in request()
        // handles the missing cipher.
        try {
            cryptoHelper = new DesCipher(secretKey);
        }catch (Exception e){
            LoggerHolder.getLogger().error(e);
        }
    }

    /**
     * Can emit two items: a non-expired cached HomeData and then the server copy, which also
     * refreshes the cache. concat is used without first(), so subscribers receive both.
     */
    @Override
    public Observable<HomeData> getHomeData(String pin) {
        final JsonObject params = new JsonObject();
        params.addProperty("uid", DeviceInfo.getUniqueId(context));
        //从服务器的请求
        Observable<HomeData> remote = request("show", params, false).map(new ClassMapper<HomeData>(HomeData.class)).doOnNext(new Action1<HomeData>() {
            // Each successful response overwrites the cached copy with the homeDataTtl lifetime.
            @Override
            public void call(HomeData json) {
                //保存缓存
                DiskCache.putObject(CacheKeys.homeDataKey, json, CacheKeys.homeDataTtl);
            }
        });
        //从缓存读的请求
        Observable<HomeData> cacheData = Observable.create(new Observable.OnSubscribe<HomeData>() {
            @Override
            public void call(Subscriber<? super HomeData> subscriber) {
                try {
                    final CacheEntry entry = DiskCache.getEntry(CacheKeys.homeDataKey);
                    // A missing or expired entry emits nothing; completing then lets concat go on
                    // to the network.
                    if (entry != null && !entry.expired && !subscriber.isUnsubscribed()) {
                        HomeData homeData = new Gson().fromJson(entry.data, HomeData.class);
                        // The flag lets consumers tell the cached copy from the fresh one that
                        // follows it.
                        homeData.setFromCache(true);
                        subscriber.onNext(homeData);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    // If the cache read or parse throws, onError ends the stream and the network
                    // request is not made.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
        return Observable.concat(cacheData, remote).compose(RxSchedulers.ioToMainThread());
    }

    /**
     * The keys pageindex and pagesize are lowercase here, and the device id is sent as uid.
     */
    @Override
    public Observable<SaleItemResponse> getSaleItems(String pin, int pageSize, int pageIndex) {
        JsonObject params = new JsonObject();
        params.addProperty("uid", DeviceInfo.getUniqueId(context));
        params.addProperty("pageindex", pageIndex);
        params.addProperty("pagesize", pageSize);
        return request("saleListPage",params,false).map(new ClassMapper<SaleItemResponse>(SaleItemResponse.class)).compose(RxSchedulers.ioToMainThread());
    }

    /**
     * Here uid carries the pin argument rather than the device id, and the fields go straight into
     * the signed payload without the common parameters.
     */
    @Override
    public Observable<UserFeedbackPost> postFeedback(int type, String content, String image, String phone, String pin, String model, String osversion, String appversion, String network, String wskey) {
        JsonObject params =new JsonObject();
        params.addProperty("type", type);
        params.addProperty("content", content);
        params.addProperty("images", image);
        params.addProperty("phone", phone);
        params.addProperty("uid", pin);
        params.addProperty("model", model);
        params.addProperty("system", osversion);
        params.addProperty("appVersion", appversion);
        params.addProperty("network", network);
        params.addProperty("wskey", wskey);
        return request("commitRelpy", params, false).map(new ClassMapper<UserFeedbackPost>(UserFeedbackPost.class)).compose(RxSchedulers.ioToMainThread());
    }

    /**
     * Uses the same direct payload form as postFeedback, sent to the relpyList action.
     */
    @Override
    public Observable<UserFeedbackListResponse> getFeedbackList(int type, String pin, String state, String wskey, int pageIndex) {
        JsonObject params = new JsonObject();
        params.addProperty("type", type);
        params.addProperty("uid", pin);
        params.addProperty("state", state);
        params.addProperty("pageIndex", pageIndex);
        params.addProperty("wskey", wskey);
        return request("relpyList", params, false).map(new ClassMapper<UserFeedbackListResponse>(UserFeedbackListResponse.class)).compose(RxSchedulers.ioToMainThread());
    }

    /**
     * bId is fixed to discoveryArticle and the article id goes in eId; offset and pageSize page
     * the list.
     */
    @Override
    public Observable<DiscoveryArticleCommentListReponse> getArticleComments(String pin, int articleId, long offset, int pageSize) {
        JsonObject params = new JsonObject();
        params.addProperty("bId", "discoveryArticle");
        params.addProperty("eId", articleId);
        params.addProperty("offset", offset);
        params.addProperty("pageSize", pageSize);
        return request("getComment", buildCommonParams(params), true).map(new ClassMapper<DiscoveryArticleCommentListReponse>(DiscoveryArticleCommentListReponse.class)).compose(RxSchedulers.ioToMainThread());
    }

    @Override
    public Observable<DiscoveryArticleAddCommentReponse> addArticleComment(String pin, int articleId, String content) {
        JsonObject params = new JsonObject();
        params.addProperty("bId", "discoveryArticle");
        params.addProperty("eId", articleId);
        params.addProperty("content", content);
        return request("addComment", buildCommonParams(params), true).map(new ClassMapper<DiscoveryArticleAddCommentReponse>(DiscoveryArticleAddCommentReponse.class)).compose(RxSchedulers.ioToMainThread());
    }

    /**
     * Sends id, type and cancel to the iLikeIt action inside the common parameters, on the public
     * endpoint.
     */
    @Override
    public Observable<DiscoveryArticlePostUpReponse> postArticleUp(int id, int type, int cancel) {
        JsonObject params = new JsonObject();
        params.addProperty("id", id);
        params.addProperty("type", type);
        params.addProperty("cancel", cancel);

        return request("iLikeIt", buildCommonParams(params), true).map(new ClassMapper<DiscoveryArticlePostUpReponse>(DiscoveryArticlePostUpReponse.class)).compose(RxSchedulers.ioToMainThread());
    }

    /**
     * Map step after request(): parses the decrypted JSON string into a concrete class through
     * GsonUtils.
     */
    private class ClassMapper<T> implements Func1<String,T> {

        private Class<T> clazz;
        public ClassMapper(Class<T> clazz){
            this.clazz = clazz;
        }
        @Override
        public T call(String o) {
            return GsonUtils.fromJson(o, clazz);
        }
    }

    /**
     * Works like ClassMapper but takes a TypeToken, so generic result types such as lists can be
     * parsed.
     */
    private class TypeTokenMapper<T> implements Func1<String,T>{
        private TypeToken<T> typeToken;

        public TypeTokenMapper(TypeToken<T> typeToken){
            this.typeToken = typeToken;
        }

        @Override
        public T call(String o) {
            return GsonUtils.fromJson(o,typeToken.getType());
        }
    }

    /**
     * Nests the caller's fields as a JSON string under "body" and adds the login pin and key plus
     * device and client details. The result becomes the payload that request() signs and encrypts.
     * The login values are read at call time, so they follow the current session.
     */
    private JsonObject buildCommonParams(JsonObject jpb) {
        JsonObject params = new JsonObject();
        params.addProperty("pin", LoginHelper.getLoginSdk().getPin());
        params.addProperty("wskey", LoginHelper.getLoginSdk().getA2());
        params.addProperty("body", jpb.toString());
        params.addProperty("d_model", ClientInfo.getModel());
        params.addProperty("clientVersion", "5.5.0");
        params.addProperty("screen", DeviceInfo.getScreenResolution(context));
        params.addProperty("osVersion", ClientInfo.getOsVersion());
        params.addProperty("area", ClientInfo.getArea());
        params.addProperty("partner", ClientInfo.getPartner());
        params.addProperty("networkType", DeviceInfo.getNetworkTypeName(context));
        params.addProperty("d_brand", ClientInfo.getBrand());
        params.addProperty("client", ClientInfo.getClient());
        return params;
    }

    // Signs and encrypts the payload, posts it to the action and decrypts the reply
    private Observable<String> request(String action, JsonObject data,boolean useAuth) {
        // With no cipher nothing is built or sent; the error comes back as an observable, so
        // callers see it in onError.
        if(cryptoHelper == null){
            return Observable.error(new BusinessException(4));
        }else {
            // The same millisecond timestamp is hashed into the sign and passed to the service
            // call.
            final String timestamp = String.valueOf(DateUtils.now().getTime());//当前时间戳毫秒单位
            String enString = data != null ? data.toString() : "";

            // Example: timestamp "1000" and payload {"a":1} give md5 of "1000" + secretKey +
            // "{\"a\":1}"; a null payload adds an empty string.
            String md5Encode = timestamp + secretKey + enString;
            md5Encode = Md5Utils.md5(md5Encode);

            JSONObject params = new JSONObject();
            try {
                params.put("sign", md5Encode);
                if (data != null) {
                    // Without data the encrypted object holds only sign.
                    params.put("data", data);
                }
            } catch (JSONException e) {
            }

            String encode = null;
            try {
                // trim() strips surrounding whitespace from the cipher output before it becomes
                // the text/plain body; an encryption failure returns BusinessException(4) with the
                // cause.
                encode = cryptoHelper.encrypt(params.toString()).trim();
            } catch (Exception e) {
                return Observable.error(new BusinessException(4,e));
            }
            LoggerHolder.getLogger().debug("encode:"+encode);
            final MediaType contentType = MediaType.parse("text/plain");


            Observable<String> observable = null;
            RequestBody requestBody = RequestBody.create(contentType, encode);

            // A false status becomes a BusinessException carrying the server's status code, or 1
            // when no error object came back. On success the data field is decrypted and the plain
            // JSON string moves on to the mapper; a decryption failure becomes
            // BusinessException(4).
            Func1<HomeResponse, String> converter = (new Func1<HomeResponse, String>() {

                @Override
                public String call(HomeResponse homeResponse) {
                    if(!homeResponse.isStatus()) {
                        LoggerHolder.getLogger().error("接口请求失败了：" + (homeResponse.getError() != null ? homeResponse.getError().getMessage() : null));
                        if(homeResponse.getError() != null) {
                            throw new BusinessException(homeResponse.getError().getStatusCode());
                        }else{
                            throw new BusinessException(1);
                        }
                    }else{
                        //正常接口
                        //decrypt
                        try {
                            String decrypt = cryptoHelper.decrypt(homeResponse.getData());
                            // Only logs the decrypted length in 2000-character ranges; nothing is
                            // stored.
                            cacheHomeData(decrypt);
                            return decrypt;
                        }catch (Exception e){
                            throw new BusinessException(4,e);
                        }
                    }
                }
            });
            // useAuth true selects requestPublic, otherwise request; both receive the action,
            // appKey, timestamp and encrypted body.
            if(useAuth){
                observable = jdHomeService.requestPublic(action, appKey, timestamp, requestBody).map(converter);
            }else{
                observable = jdHomeService.request(action, appKey, timestamp, requestBody).map(converter);
            }
            return observable;
        }
    }

    /**
     * Logs one line at error level for each 2000-character range of the text, with the start
     * offset in the tag. For a length of 4500 it logs 0-2000, 2000-4000 and 4000-4500 under
     * homedata0, homedata2000 and homedata4000. A length of exactly 2000 takes the else branch and
     * logs 0-2000 once.
     */
    private void cacheHomeData(String decrypt) {
        if (decrypt.length() > 2000) {
            for (int i = 0; i < decrypt.length(); i += 2000) {
                if (i + 2000 < decrypt.length()) {
                    LoggerHolder.getLogger().error("homedata" + i, "chars " + i + "-" + (i + 2000));
                } else {
                    LoggerHolder.getLogger().error("homedata" + i, "chars " + i + "-" + decrypt.length());
                }
            }
        } else {
            LoggerHolder.getLogger().error("homedata", "chars 0-" + decrypt.length());
        }
    }
}
