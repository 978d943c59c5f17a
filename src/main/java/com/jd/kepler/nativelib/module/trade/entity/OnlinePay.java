package com.jd.kepler.nativelib.module.trade.entity;

import java.util.List;

/**
 * 提交订单: the reply of submitOrder; errId "0" with the new dealId, or the skus out of stock.
 */
public class OnlinePay {

    String errId;
    String errMsg;
    String dealId;
    List<Long> outOfStock;

    public String getErrId() {
        return errId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getDealId() {
        return dealId;
    }

    public List<Long> getOutOfStock() {
        return outOfStock;
    }
}
