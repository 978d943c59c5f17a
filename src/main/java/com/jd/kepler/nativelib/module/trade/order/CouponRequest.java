/*
 * Sends one GET request that applies and cancels coupons on the current order, with cookies, a
 * timeout of 1000 and a Referer chosen by the global argument, and asks HttpGroup to parse the
 * reply into CouponInfo for the listener.
 */
package com.jd.kepler.nativelib.module.trade.order;

import android.content.Context;

import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.module.trade.entity.CouponInfo;

import java.util.HashMap;
import java.util.Map;

public class CouponRequest {
    private HttpGroup httpGroup;
    private Context context;

    public CouponRequest(Context context, HttpGroup httpGroup) {
        this.context = context;
        this.httpGroup = httpGroup;
    }

    public void setCouponList(boolean global, String useIds, String cancelIds, HttpGroup.Listener listener) {
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        // useIds and cancelIds are inserted exactly as given, with no encoding or trimming, so
        // callers must pass them in the form the service expects; a null becomes the text "null".
        String url = "https://kepler.jd.com/trade/deal/morder/setcouponlist?sid=&newcoupon=1&cancel=" + cancelIds
                + "&use=" + useIds + "&all=&reg=0&action=0&seq=&callback=android&g_ty=ls";
        params.setUrl(url);
        params.setUseCookies(true);
        params.setPost(false);
        params.setTimeout(1000);
        params.addCallback(listener);
        Map<String, String> headers = new HashMap<String, String>();
        if (global){
            headers.put("Referer", "http://kepler.jd.com/trade/view?global=1");
        }else {
            headers.put("Referer", "https://kepler.jd.com/trade/view");
        }
        params.setHeaders(headers);
        params.setResultClass(com.jd.kepler.nativelib.module.trade.entity.CouponInfo.class);
        httpGroup.startRequest(params);
    }
}
