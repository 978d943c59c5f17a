/*
 * Sends the payment-and-shipping selection and the final order submission through one HttpGroup
 * given at construction. sendPayShip picks the global or domestic endpoint and Referer, adds fixed
 * form fields, then copies each entry of the params map into the POST body. When no map is passed,
 * it builds one with OrderSubmit.buildPayParams; sendPayShipSimple only forwards a prebuilt map.
 * Each sendPayShip call also writes the map's ship and pick values into static fields of
 * NewFillOrderActivity. Responses are parsed as SetPayShip and delivered to the listener.
 */
package com.jd.kepler.nativelib.module.trade.order;

import android.content.Context;

import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.module.trade.entity.NewCurrentOrder;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo;
import com.jd.kepler.nativelib.module.trade.entity.SetPayShip;
import com.jd.kepler.nativelib.module.trade.ui.NewFillOrderActivity;
import com.jd.kepler.nativelib.module.trade.util.OrderSubmit;

import java.util.HashMap;
import java.util.Map;

public class PayShipSender {
    private Context context;
    private HttpGroup httpGroup;

    public PayShipSender(Context context, HttpGroup httpGroup) {
        this.context = context;
        this.httpGroup = httpGroup;
    }

    /**
     * When params is null, the map is built from payAndDeliveryInfo, paymentType, action and
     * seq. sendPayShipSimple passes null for all of those, so it relies on its payMap being
     * supplied.
     */
    public void sendPayShip(boolean global, HashMap<String, String> params, PayAndDeliveryInfo payAndDeliveryInfo, String paymentType, String action, String seq, String shipPlusString, HttpGroup.Listener listener) {
        String url;
        HttpGroup.RequestParams requestParams = new HttpGroup.RequestParams();
        // The global flag selects both the endpoint here and the Referer header further down.
        if (global) {
            url = "https://mall.example/trade/deal/morder/globalpurchase/setpayship";
        } else {
            url = "https://mall.example/trade/deal/morder/setpayship";
        }
        requestParams.setUrl(url);
        requestParams.setParseJson(true);
        requestParams.setShowProgress(false);
        requestParams.setTimeout(1000);
        requestParams.addCallback(listener);
        requestParams.setPost(true);
        requestParams.addParam("sid", "");
        requestParams.addParam("newcoupon", "1");
        requestParams.addParam("callback", "android");
        requestParams.addParam("g_ty", "ls");
        if (params == null) {
            params = OrderSubmit.buildPayParams(payAndDeliveryInfo, paymentType, action, seq);
        }
        for (String key : params.keySet()) {
            // Only the ship entry gets the extra suffix. Example: ship "12" with shipPlusString
            // "-3" is sent as "12-3".
            if (key.equals("ship")) {
                requestParams.addParam(key, params.get("ship") + shipPlusString);
            } else {
                requestParams.addParam(key, params.get(key));
            }
        }
        // The static fields keep the map value without the suffix. They are overwritten on every
        // call and get null when the key is absent from the map.
        NewFillOrderActivity.shipIds = params.get("ship");
        NewFillOrderActivity.pickIds = params.get("pick");
        Map<String, String> headerMap = new HashMap<>();
        if (global) {
            headerMap.put("Referer", "http://mall.example/trade/view?global=1");
        } else {
            headerMap.put("Referer", "https://mall.example/trade/view");
        }
        requestParams.setResultClass(SetPayShip.class);
        requestParams.setHeaders(headerMap);
        this.httpGroup.startRequest(requestParams);
    }

    public void sendPayShipSimple(boolean global, HashMap<String, String> payMap, String shipPlusString, HttpGroup.Listener listener) {
        sendPayShip(global, payMap, null, null, null, null, shipPlusString, listener);
    }

    public void sendOrderRequest(boolean global, String paymentType, String payPassword, String sendPay, NewCurrentOrder order, String savePayShip, String pickInfo, String shipInfo, HttpGroup.Listener listener) {
        // The request is built entirely by OrderSubmit; this method only starts it on the shared
        // HttpGroup.
        this.httpGroup.startRequest(new OrderSubmit().buildSubmitRequest(paymentType, payPassword, sendPay, order, global, savePayShip, pickInfo, shipInfo, listener));
    }
}
