/*
 * Holds the outcome of an order-creation response, filled in by parse from a JSON object. Order
 * fields come from a nested "data" object, while caption, msg, timeout, hotline and the mobiles
 * list come from the top level. When "data" is not an object but a non-empty string, that string
 * becomes the error message instead. Until parse runs with non-null input, every field keeps its
 * Java default.
 */
package com.dalvotia.module.order.model;

import android.text.TextUtils;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateModel extends CommonBaseModel
{
    /**
     * Parse sets this to -1 when a "data" object lacks "errCode", but leaves it at 0 when "data"
     * is not an object at all.
     */
    private int errCode;
    private String errMsg;
    private String orderId;
    private long uid;
    private long orderAmt;
    private int payType;
    private int payTypeIsOnline; //在线支付标识
    private String payTypeName;
    private long payGoodsAmt; // 支付商品金额
    private long orderTotalAmt; // 订单总金额
    private boolean isParentOrder;  // 是否是拆分订单
    private boolean isVATInvoice; // 是否是增值税发票

    private String caption;
    private String msg;

    private String timeout;

    private String hotline;

    /**
     * Stays null when the response has no "mobiles" array; otherwise it holds only the non-empty
     * entries.
     */
    private ArrayList<String> mobiles;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(long orderAmt) {
        this.orderAmt = orderAmt;
    }


    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayTypeIsOnline() {
        return payTypeIsOnline;
    }

    public void setPayTypeIsOnline(int payTypeIsOnline) {
        this.payTypeIsOnline = payTypeIsOnline;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public long getPayGoodsAmt() {
        return payGoodsAmt;
    }

    public void setPayGoodsAmt(long payGoodsAmt) {
        this.payGoodsAmt = payGoodsAmt;
    }

    public long getOrderTotalAmt() {
        return orderTotalAmt;
    }

    public void setOrderTotalAmt(long orderTotalAmt) {
        this.orderTotalAmt = orderTotalAmt;
    }

    public boolean isParentOrder() {
        return isParentOrder;
    }

    public void setIsParentOrder(boolean isParentOrder) {
        this.isParentOrder = isParentOrder;
    }

    public boolean isVATInvoice() {
        return isVATInvoice;
    }

    public void setIsVATInvoice(boolean isVATInvoice) {
        this.isVATInvoice = isVATInvoice;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this model.
     */
    public ArrayList<String> getMobiles() {
        return mobiles;
    }

    public void setMobiles(ArrayList<String> mobiles) {
        this.mobiles = mobiles;
    }
    
    /**
     * A null input, or a missing "data", leaves the order fields untouched; the top-level fields
     * are read either way.
     */
    public void parse(JSONObject input) throws JSONException {
        if (input != null) {
            JSONObject dataJO = input.optJSONObject("data");
            if (dataJO != null) {
                // Defaults to -1 so that a missing code differs from an explicit 0.
                setErrCode(dataJO.optInt("errCode", -1));
                // optString yields "" for a missing key, so orderId is empty rather than null.
                setOrderId(dataJO.optString("orderId"));
                setUid(dataJO.optLong("uid"));
                setOrderAmt(dataJO.optLong("orderAmt"));
                setPayType(dataJO.optInt("payType"));
                setPayTypeIsOnline(dataJO.optInt("payTypeIsOnline"));
                setPayTypeName(dataJO.optString("payTypeName"));
                setPayGoodsAmt(dataJO.optLong("payGoodsAmt"));
                setOrderTotalAmt(dataJO.optLong("orderTotalAmt"));
                setIsParentOrder(dataJO.optBoolean("isParentOrder"));
                setIsVATInvoice(dataJO.optBoolean("isVATInvoice"));

                // The has check keeps errMsg null when the key is absent, instead of setting it to
                // "".
                if (dataJO.has("errMsg")) {
                    setErrMsg(dataJO.optString("errMsg"));
                }
            } else {
                // For example, {"data":"sold out"} sets errMsg to "sold out" while errCode stays 0
                // and the amounts stay 0.
                String dataStr = input.optString("data");
                if (!TextUtils.isEmpty(dataStr)) {
                    setErrMsg(dataStr);
                }
            }

            // Missing top-level keys become empty strings, not null.
            setCaption(input.optString("caption"));
            setMsg(input.optString("msg"));
            setTimeout(input.optString("timeout"));
            setHotline(input.optString("hotline"));

            JSONArray ja = input.optJSONArray("mobiles");
            if (ja != null) {
                ArrayList<String> mobiles = new ArrayList<String>();
                // Empty strings are dropped, so ["a","","b"] gives a list of two items, a and b.
                for (int i = 0; i < ja.length(); i++) {
                    String item = ja.optString(i);
                    if(!TextUtils.isEmpty(item)) {
                        mobiles.add(item);
                    }
                }
                setMobiles(mobiles);
            }
        }
    }
}
