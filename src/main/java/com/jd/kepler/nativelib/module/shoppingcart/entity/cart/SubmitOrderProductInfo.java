/*
 * Contract for an order-submission source that exposes the checked SKUs and packs, their JSON
 * forms, the checked ware count and an easy-buy SKU ID.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import java.util.ArrayList;

import org.json.JSONObject;

public interface SubmitOrderProductInfo {
    ArrayList<CartSkuSummary> getCheckedStatisticsSkuList();

    ArrayList<CartPackSummary> getCheckedStatisticsPackList();

    JSONObject toCheckedCartStr();

    JSONObject toCheckedStatisticsStr();

    Integer getCheckedWareNum();

    String getEasyBuySkuId();
}
