/*
 * Response model nesting activity, shop and SKU list models inside one data object.
 */
package com.dalvotia.app.api.model;

import com.dalvotia.app.api.model.base.JDBaseData;

import java.util.List;

import lombok.EqualsAndHashCode;

/**
 * Written as lombok.Data because the nested class named Data would shadow the imported annotation.
 */
@lombok.Data
@EqualsAndHashCode(callSuper = true)
public class JDLiveCartDetailData extends JDBaseData {
    private Data data;
    @lombok.Data
    public static class Data {
        private ActivityModel activity;
        private ShopModel shop;
        private List<SkuModel> skuList;
    }
}
