/*
 * Sorts cart entries by an integer item type and turns a JSON array of {"item":{...},"itemType":n}
 * entries into typed objects. toList builds a CartResponseSku for type 1 and a CartResponseSuit
 * for types 4, 9 and 12, passing each the item object and the store id. It then sets the type on
 * each result and drops entries of any other type.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartSummary {

    /**
     * 普通商品
     */
    public final static int SKU_TYPE_SINGLE = 1;
    /**
     * 套装商品
     */
    public final static int SKU_TYPE_PACK = 4;
    /**
     * 置换商品
     */
    public final static int SKU_TYPE_RETURN = 9;
    /**
     * 赠品
     */
    public final static int SKU_TYPE_GIFT = 12;
    /**
     * 1单品，4套装，9置换，12赠品
     */
    protected int skuType;


    public CartSummary() {

    }

    public int getSkuType() {
        return skuType;
    }

    public void setSkuType(int skuType) {
        this.skuType = skuType;
    }

    public static ArrayList<? super CartSummary>

            toList(JSONArray jsonArray, String storeId) {

        // A null or empty array yields null rather than an empty list.
        if (jsonArray == null || jsonArray.length() == 0) {

            return null;

        }

        ArrayList<CartSummary> list = new ArrayList<CartSummary>();

        int length = jsonArray.length();

        for (int i = 0; i < length; i++) {
            JSONObject entry = jsonArray.optJSONObject(i); // {"item":{},"itemType":1}
            // A missing itemType becomes -1, which matches no case, so that entry falls to default
            // and is dropped; an unlisted type such as 7 is dropped the same way.
            int skuType = entry.optInt("itemType", -1); // 1单品，4套装，9置换，12赠品
            JSONObject itemObject = entry.optJSONObject("item");
            CartSummary skuObject;
            switch (skuType) {
                case SKU_TYPE_SINGLE: // 单品
                    skuObject = new CartResponseSku(itemObject, storeId);
                    // The type is set after construction, so each result carries the itemType it
                    // was sorted by.
                    skuObject.setSkuType(skuType);
                    list.add(skuObject);
                    break;
                case SKU_TYPE_GIFT: // 赠品
                case SKU_TYPE_PACK:// 套装
                case SKU_TYPE_RETURN: // 置换
                    skuObject = new CartResponseSuit(itemObject, storeId, null);
                    skuObject.setSkuType(skuType);
                    list.add(skuObject);
                    break;
                default:
                    break;
            }
        }

        return list;

    }

}
