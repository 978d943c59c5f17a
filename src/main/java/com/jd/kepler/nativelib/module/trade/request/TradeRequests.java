/*
 * Builds and starts the trade page's read requests on the activity's async HTTP pool. Each method
 * fills a fresh RequestParams with a full URL, JSON parsing, no progress display, a timeout of
 * 1000 and the caller's listener. Most methods also set a Referer header and a result class for
 * the parsed response. Caller values are concatenated into the query string as given, so they must
 * already be URL-safe. Results arrive only through the listener; no method returns data.
 */
package com.jd.kepler.nativelib.module.trade.request;

import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.module.trade.entity.AllVirtualAssets;
import com.jd.kepler.nativelib.module.trade.entity.BeanInfo;
import com.jd.kepler.nativelib.module.trade.entity.MatchNameAndIdcardInfo;
import com.jd.kepler.nativelib.module.trade.entity.NeedPayPassword;
import com.jd.kepler.nativelib.module.trade.entity.NewCurrentOrder;
import com.jd.kepler.nativelib.module.trade.entity.RecvAddress;

import java.util.HashMap;
import java.util.Map;

public class TradeRequests {
    /**
     * Only used for its async HTTP pool; every request in this class is started there.
     */
    BaseKeplerActivity activity;

    public TradeRequests(BaseKeplerActivity activity) {
        this.activity = activity;
    }

    public void getCurrentOrder(String useAddr, String groundPushAreaId, String action, HttpGroup.Listener listener) {
        HttpGroup.RequestParams requestParams = new HttpGroup.RequestParams();
        // The random r value makes each URL different, so repeated calls are not served the same
        // cached response.
        requestParams.setFullUrl("https://mall.example/trade/getCurrentOrder?callback=android&cid=3&sid=&action=" + action + "&type=0&useaddr=" + useAddr + "&addressid=" + groundPushAreaId + "&dpid=&addrType=1&paytype=0&infotype=30&reg=1&clearbeancard=0&newcoupon=1&g_ty=ls&r=" + Math.random());
        requestParams.setParseJson(true);
        requestParams.setShowProgress(false);
        requestParams.setTimeout(1000);
        requestParams.addCallback(listener);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Referer", "https://mall.example/trade/view");
        requestParams.setHeaders(headerMap);
        requestParams.setResultClass(NewCurrentOrder.class);
        this.activity.getHttpGroupaAsynPool().startRequest(requestParams);
    }

    public void getCurrentGlobalOrder(String useAddr, String groundPushAreaId, String action, HttpGroup.Listener listener) {
        HttpGroup.RequestParams requestParams = new HttpGroup.RequestParams();
        // Differs from getCurrentOrder in infotype, clearbeancard, the extra unpl parameter and
        // the global Referer; the response is still parsed as NewCurrentOrder.
        requestParams.setFullUrl("https://mall.example/trade/getCurrentGlobalOrder?callback=android&cid=3&sid=&action=" + action + "&type=0&unpl=&useaddr=" + useAddr + "&addressid=" + groundPushAreaId + "&dpid=&addrType=1&paytype=0&infotype=4&reg=1&clearbeancard=1&newcoupon=1&g_ty=ls&r=" + Math.random());
        requestParams.setParseJson(true);
        requestParams.setShowProgress(false);
        requestParams.setTimeout(1000);
        requestParams.addCallback(listener);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Referer", "http://mall.example/trade/view?global=1");
        requestParams.setHeaders(headerMap);
        requestParams.setResultClass(NewCurrentOrder.class);
        this.activity.getHttpGroupaAsynPool().startRequest(requestParams);
    }

    /**
     * Unlike the other requests, this one sets no Referer and no result class. It also sets a
     * retry count of 0, so a failed lookup reaches the listener without another attempt.
     */
    public void getStocks(String area, String skuIds, HttpGroup.Listener listener) {
        HttpGroup.RequestParams requestParams = new HttpGroup.RequestParams();
        requestParams.setFullUrl("https://stock.example/stocks?callback=android&ch=5&extraParam=%7B%22originid%22:%223%22%7D&area=" + area + "&isNew=1&skuIds=" + skuIds + "&type=getstocks");
        requestParams.setParseJson(true);
        requestParams.setShowProgress(false);
        requestParams.setRetryCount(0);
        requestParams.setTimeout(1000);
        requestParams.addCallback(listener);
        this.activity.getHttpGroupaAsynPool().startRequest(requestParams);
    }

    public void getRecvAddress(boolean global, String adid, HttpGroup.Listener listener) {
        HttpGroup.RequestParams requestParams = new HttpGroup.RequestParams();
        // adid is inserted without encoding; a null adid becomes the text "null" in the query.
        requestParams.setFullUrl("https://mall.example/trade/deal/recvaddr/getrecvaddrV3?callback=android&sid=&adid=" + adid + "&reg=1&type=1&g_ty=ls&r=" + Math.random());
        requestParams.setParseJson(true);
        requestParams.setShowProgress(false);
        requestParams.setTimeout(1000);
        requestParams.addCallback(listener);
        Map<String, String> headerMap = new HashMap<>();
        if (global) {
            headerMap.put("Referer", "http://mall.example/trade/view?global=1");
        } else {
            headerMap.put("Referer", "https://mall.example/trade/view");
        }
        requestParams.setHeaders(headerMap);
        requestParams.setResultClass(RecvAddress.class);
        this.activity.getHttpGroupaAsynPool().startRequest(requestParams);
    }

    public void getBeanInfo(String use, HttpGroup.Listener listener) {
        HttpGroup.RequestParams requestParams = new HttpGroup.RequestParams();
        // use is the only caller value; action, reg and seq are fixed in the query.
        requestParams.setFullUrl("https://mall.example/trade/deal/morder/setbean?sid=&use=" + use + "&action=0&reg=0&seq=&callback=android&g_ty=ls");
        requestParams.setParseJson(true);
        requestParams.setShowProgress(false);
        requestParams.setTimeout(1000);
        requestParams.addCallback(listener);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Referer", "https://mall.example/trade/view");
        requestParams.setHeaders(headerMap);
        requestParams.setResultClass(BeanInfo.class);
        this.activity.getHttpGroupaAsynPool().startRequest(requestParams);
    }

    public void matchNameAndIdcard(boolean global, String adid, HttpGroup.Listener listener) {
        HttpGroup.RequestParams requestParams = new HttpGroup.RequestParams();
        // Only the Referer depends on the global flag; the URL is the same for both cases.
        requestParams.setFullUrl("https://mall.example/trade/deal/recvaddr/matchNameAndIdcard?adid=" + adid + "&callback=android");
        requestParams.setParseJson(true);
        requestParams.setShowProgress(false);
        requestParams.setTimeout(1000);
        requestParams.addCallback(listener);
        Map<String, String> headerMap = new HashMap<>();
        if (global) {
            headerMap.put("Referer", "http://mall.example/trade/view?global=1");
        } else {
            headerMap.put("Referer", "https://mall.example/trade/view");
        }
        requestParams.setHeaders(headerMap);
        requestParams.setResultClass(MatchNameAndIdcardInfo.class);
        this.activity.getHttpGroupaAsynPool().startRequest(requestParams);
    }

    public void getVirtualAssets(boolean isIntlShip, String vid, HttpGroup.Listener listener) {
        HttpGroup.RequestParams requestParams = new HttpGroup.RequestParams();
        // isIntlShip selects both the endpoint and the Referer. The millisecond timestamp in _
        // makes each URL differ in the same way r does elsewhere.
        requestParams.setFullUrl((isIntlShip ? "https://mall.example/trade/deal/virtualAssetsAllGlobal?" : "https://mall.example/trade/deal/virtualAssetsAll?") + "vid=" + vid + "&newcoupon=1&callback=android&_=" + System.currentTimeMillis());
        requestParams.setParseJson(true);
        requestParams.setShowProgress(false);
        requestParams.setTimeout(1000);
        requestParams.addCallback(listener);
        Map<String, String> headerMap = new HashMap<>();
        if (isIntlShip) {
            headerMap.put("Referer", "http://mall.example/trade/view?global=1");
        } else {
            headerMap.put("Referer", "https://mall.example/trade/view");
        }
        requestParams.setHeaders(headerMap);
        requestParams.setResultClass(AllVirtualAssets.class);
        this.activity.getHttpGroupaAsynPool().startRequest(requestParams);
    }

    public void getNeedPayPassword(boolean isIntlShip, HttpGroup.Listener listener) {
        HttpGroup.RequestParams requestParams = new HttpGroup.RequestParams();
        // The URL takes no caller values; isIntlShip changes only the Referer header.
        requestParams.setFullUrl("https://mall.example/trade/deal/needPayPassword?callback=android&_=" + System.currentTimeMillis());
        requestParams.setParseJson(true);
        requestParams.setShowProgress(false);
        requestParams.setTimeout(1000);
        requestParams.addCallback(listener);
        Map<String, String> headerMap = new HashMap<>();
        if (isIntlShip) {
            headerMap.put("Referer", "http://mall.example/trade/view?global=1");
        } else {
            headerMap.put("Referer", "https://mall.example/trade/view");
        }
        requestParams.setHeaders(headerMap);
        requestParams.setResultClass(NeedPayPassword.class);
        this.activity.getHttpGroupaAsynPool().startRequest(requestParams);
    }
}
