/*
 * Holds four order counts that the field comments label as awaiting payment, shipment, receipt and
 * review. parse fills them from same-named keys of a JSON object.
 */
package com.dalvotia.commonmodule.model.userinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderNum {
    private int waitpay;//待付款
    private int waitsend;//待发货
    private int waitrecv;//待收货
    private int waitevaluate;//待评价

    public int getWaitpay() {
        return waitpay;
    }

    public void setWaitpay(int waitpay) {
        this.waitpay = waitpay;
    }

    public int getWaitsend() {
        return waitsend;
    }

    public void setWaitsend(int waitsend) {
        this.waitsend = waitsend;
    }

    public int getWaitrecv() {
        return waitrecv;
    }

    public void setWaitrecv(int waitrecv) {
        this.waitrecv = waitrecv;
    }

    public int getWaitevaluate() {
        return waitevaluate;
    }

    public void setWaitevaluate(int waitevaluate) {
        this.waitevaluate = waitevaluate;
    }

    /**
     * optInt yields 0 for an absent or non-numeric key, so missing counts become zero rather than
     * throwing JSONException.
     */
    public void parse(JSONObject jsonObject) throws JSONException {
        setWaitpay(jsonObject.optInt("waitpay"));
        setWaitsend(jsonObject.optInt("waitsend"));
        setWaitrecv(jsonObject.optInt("waitrecv"));
        setWaitevaluate(jsonObject.optInt("waitevaluate"));
    }
}
