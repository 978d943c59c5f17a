/*
 * Builds and starts the product page's network requests through the owning activity's async HTTP
 * pool. Each public method assembles one RequestParams for its endpoint, marks it JSONP with
 * callback name android, turns caching off, sets a timeout of 1000, registers the caller's
 * listener and, where given, a result class to parse into, then hands it to getHttpGroupaAsynPool.
 * Results come back only through that listener. The three detail loaders share loadDetail, which
 * varies just the path segment and the sku query.
 */
package com.jd.kepler.nativelib.module.product.api;

import android.text.TextUtils;

import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.utils.HttpGroup.RequestParams;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCommentEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCouponListEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdGlobalNoticeEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdyoulikeEntity;
import com.jd.kepler.nativelib.module.product.entity.Pack;

import java.util.List;

/**
 * 与后台接口交互的请求
 * 工具类只负责进行网络请求，具体的网络请求参数使用参数传递进来
 */
public class AddressLoader {

    /**
     * Every request is started through this activity's pool.
     */
    BaseKeplerActivity activity;

    public AddressLoader(BaseKeplerActivity activity) {
        this.activity = activity;
    }

    //sku基本信息
    public void loadSkuInfo(String skuId, String regionId, HttpGroup.ReadyCallbacks listener) {
        // Only this method locks the loader, so concurrent loadSkuInfo calls build and start
        // requests one at a time; the other loaders are not serialized against it.
        synchronized (this) {

            RequestParams params = new RequestParams();

            params.setFullUrl("http://api.shop.example/item/loadMySkuViewJson" + "?sku=" + skuId + "&callback="
                    + "android" + "&areaid=" + regionId + "&t=" + Math.random());
            params.setJsonp(true);
            params.setCacheEnabled(false);
            params.setTimeout(1000);
            params.addCallback(listener);
            params.setResultClass(KeplerPdInfoEntity.class);

            activity.getHttpGroupaAsynPool().startRequest(params);
        }
    }

    //收货地址
    public void loadAreas(String parentId, HttpGroup.ReadyCallbacks listener) {
        RequestParams params = new RequestParams();
        params.setFullUrl("http://area.shop.example/area/get" + "?fid=" + parentId + "&callback=android");
        params.setJsonp(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(listener);

        activity.getHttpGroupaAsynPool().startRequest(params);
    }

    //优惠券
    public void loadCouponList(String skuId, String venderId, String cid, HttpGroup.ReadyCallbacks listener) {
        RequestParams params = new RequestParams();
        params.setUrl("http://api.shop.example/item/getCouponList?callback=android&venderId=" + venderId
                + "&cid=" + cid + "&sku=" + skuId + "&g_ty=ls");
        params.addParam("t", "" + Math.random());
        params.setJsonp(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        // Retries are disabled here, as in the yb, recommend, promo and suit loaders; the other
        // loaders do not set a retry count.
        params.setRetryCount(0);
        params.addCallback(listener);
        params.setResultClass(KeplerPdCouponListEntity.class);
        activity.getHttpGroupaAsynPool().startRequest(params);
    }

    public void loadYbBySku(String skuId, HttpGroup.ReadyCallbacks listener) {
        RequestParams params = new RequestParams();
        params.setUrl("http://api.shop.example/cart/ybBySkuId" + "?callback=" + "android" + "&productIds=" + skuId + "&g_ty=ls");
        params.addParam("t", "" + Math.random());
        params.setJsonp(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.setRetryCount(0);
        params.addCallback(listener);
        activity.getHttpGroupaAsynPool().startRequest(params);
    }

    //推荐
    public void loadRecommend(String uuid, String skuId, List<String> cids, String pin, HttpGroup.ReadyCallbacks listener) {
        RequestParams params = new RequestParams();

        // cids must hold at least three category ids, read as c1, c2 and c3, or get throws.
        params.setUrl("http://recommend.shop.example/diviner" + "?p=902026" + "&sku=" + skuId + "&pin=" + "&c1=" + cids.get(0)
                + "&c2=" + cids.get(1) + "&c3=" + cids.get(2) + "&lid=" + pin + "&lim=30&sp=&hi=&fe=&fne=&ro=&ec=utf-8&callback=android");
        params.addParam("uuid", uuid);
        params.addParam("t", "" + Math.random());
        params.setJsonp(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.setRetryCount(0);
        params.addCallback(listener);
        params.setResultClass(KeplerPdyoulikeEntity.class);
        activity.getHttpGroupaAsynPool().startRequest(params);
    }

    //获取评论
    public void loadComments(String skuId, String score, int page, HttpGroup.Listener listener) {
        // Score and page are part of the path, so sku 100, score 3 and page 2 give
        // p-100-s-3-t-0-p-2.html.
        RequestParams params = new RequestParams();
        params.setFullUrl("http://reviews.shop.example/productpage/p-" + skuId + "-s-" + score
                + "-t-0-p-" + page + ".html?callback=" + "android" + "&g_ty=ls" + "&t=" + Math.random());
        params.setJsonp(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        // Unlike the other loaders, this one takes the plain HttpGroup.Listener type instead of
        // ReadyCallbacks.
        params.addCallback(listener);
        params.setResultClass(KeplerPdCommentEntity.class);

        activity.getHttpGroupaAsynPool().startRequest(params);
    }

    //促销信息
    public void loadPromo(String skuId, String regionId, String venderId, HttpGroup.ReadyCallbacks listener) {
        RequestParams params = new RequestParams();
        // With a token the logged-in endpoint is used and the vender id is added; without one, the
        // no-login endpoint gets only sku, area and callback.
        if (HttpGroup.hasToken()) {
            params.setUrl("http://api.shop.example/item/getPromoJson");
            params.addParam("vanderId", venderId);   //这里接口用vanderid
        } else {
            params.setUrl("http://api.shop.example/item/getNoLoginPromoJson");
        }

        params.addParam("sku", skuId);
        params.addParam("area", regionId);
        params.addParam("callback", "android");
        params.setJsonp(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.setRetryCount(0);
        params.addCallback(listener);

        activity.getHttpGroupaAsynPool().startRequest(params);
    }

    //组合套装
    public void loadSuit(String skuId, List<String> cids, HttpGroup.ReadyCallbacks listener) {
//得到cat
        StringBuffer cat = new StringBuffer();
        // The ids are joined with commas: 1, 2, 3 becomes ",1,2,3" and substring(1) drops the
        // leading comma to give "1,2,3"; an empty list leaves an empty buffer, where substring(1)
        // throws.
        for (String item : cids) {
            cat.append("," + item);
        }
        RequestParams params = new RequestParams();
        params.addParam("sku", skuId);
        params.addParam("cat", cat.toString().substring(1));
        params.setUrl("http://suit.shop.example/recommend?callback=android&methods=suit&channel=5&g_ty=ls&t=" + Math.random());
        params.setJsonp(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.setRetryCount(0);
        params.addCallback(listener);
        params.setResultClass(Pack.class);

        activity.getHttpGroupaAsynPool().startRequest(params);
    }

    //服务详情(套装)
    public void loadGroupServiceInfo(String groupId, HttpGroup.ReadyCallbacks listener) {
        RequestParams params = new RequestParams();
        // The group id is sent as k with a g prefix, so group 77 becomes k=g77.
        params.setFullUrl("http://service.shop.example/service/info.action?callback=android" + "&k=g" + groupId + "&g_ty=ls");
        params.setJsonp(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(listener);

        activity.getHttpGroupaAsynPool().startRequest(params);
    }

    //服务详情
    public void loadServiceInfo(String k1, HttpGroup.ReadyCallbacks listener) {
        RequestParams params = new RequestParams();
        params.setFullUrl("http://service.shop.example/service/info.action?k1=" + k1 + "&callback=android&g_ty=ls");
        params.setJsonp(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(listener);

        activity.getHttpGroupaAsynPool().startRequest(params);
    }

    //服务详情(单品)
    public void loadSkuServiceInfo(String skuId, String k, HttpGroup.ReadyCallbacks listener) {
        RequestParams params = new RequestParams();
        params.setFullUrl("http://service.shop.example/service/info.action?callback=android" + "&skuId=" + skuId
                + (TextUtils.isEmpty(k) ? ("&k=" + "d" + skuId) : ("&k=" + k)) + "&g_ty=ls");
        params.setJsonp(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(listener);

        activity.getHttpGroupaAsynPool().startRequest(params);
    }

    /**
     * 公告信息
     */
    public void loadGlobalNotice(String type, String category, HttpGroup.ReadyCallbacks listener) {
        RequestParams params = new RequestParams();
        // platform is fixed at 2; type and category are passed through as given.
        params.setFullUrl("http://global.shop.example/notice/getInfo.do?" + "platform=2&type="+type+"&category="+category+"&callback=android");
        params.setJsonp(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(listener);
        params.setResultClass(KeplerPdGlobalNoticeEntity.class);
        activity.getHttpGroupaAsynPool().startRequest(params);
    }

    /**
     * 商品介绍、规格参数、包装售后：each answers {"content"} or {"packList","afterSale"}
     */
    public void loadDescription(String skuId, String description, HttpGroup.ReadyCallbacks listener) {
        // The description value rides inside the sku query: sku 100 and description x give
        // item/description?callback=android&sku=100&description=x.
        loadDetail("description", skuId + "&description=" + description, listener);
    }

    public void loadContent(String skuId, HttpGroup.ReadyCallbacks listener) {
        loadDetail("content", skuId, listener);
    }

    public void loadPackInfo(String skuId, HttpGroup.ReadyCallbacks listener) {
        loadDetail("packInfo", skuId, listener);
    }

    private void loadDetail(String part, String query, HttpGroup.ReadyCallbacks listener) {
        RequestParams params = new RequestParams();
        // query is appended raw after sku=, which lets it carry extra parameters, as
        // loadDescription does.
        params.setFullUrl("http://api.shop.example/item/" + part + "?callback=android&sku=" + query);
        params.setJsonp(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(listener);

        activity.getHttpGroupaAsynPool().startRequest(params);
    }
}
