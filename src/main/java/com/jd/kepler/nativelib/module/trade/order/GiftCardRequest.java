/*
 * Sends one GET request that switches gift cards on and off for the current order, always with the
 * plain trade view Referer, and has HttpGroup parse the reply into GiftCardInfo.
 */
package com.jd.kepler.nativelib.module.trade.order;

import android.content.Context;

import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.module.trade.entity.GiftCardInfo;

import java.util.HashMap;
import java.util.Map;

public class GiftCardRequest {
    private HttpGroup httpGroup;
    private Context context;

    public GiftCardRequest(Context context, HttpGroup httpGroup) {
        this.context = context;
        this.httpGroup = httpGroup;
    }

    public void setGiftCard(String enableId, String disableId, HttpGroup.Listener listener) {
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        // Both id strings must be non-null. When one contains a comma its last character is
        // dropped, so "11,22," is sent as "11,22"; a string with no comma is sent whole.
        String url = "https://kepler.jd.com/trade/deal/morder/setgiftcard?sid=&use=" + (enableId.contains(",")?enableId.substring(0,enableId.length()-1):enableId) + "&cancel=" +(disableId.contains(",")?disableId.substring(0,disableId.length()-1):disableId) + "&action=0&reg=0&seq=&callback=android&g_ty=ls";
        params.setUrl(url);
        params.setUseCookies(true);
        params.setPost(false);
        params.setTimeout(1000);
        params.addCallback(listener);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", "https://kepler.jd.com/trade/view");
        params.setHeaders(headers);
        params.setResultClass(GiftCardInfo.class);
        httpGroup.startRequest(params);

    }


}
