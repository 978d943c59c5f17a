/*
 * Holds one cart stock entry, read from a JSON object as five string fields, and turns a JSON
 * array of such objects into a list. The constructor copies each field through its setter. toList
 * builds one instance per object element of the array and keeps only those that carry a non-empty
 * skuId.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import android.text.TextUtils;

import com.jd.kepler.nativelib.common.utils.JSONObjectProxy;
import com.jd.kepler.nativelib.common.utils.JsonArrayProxy;

import java.io.Serializable;
import java.util.ArrayList;

public class CartStock implements Serializable {
    private static final long serialVersionUID = 5086268078593334920L;
    private String skuId;
    /**
     * 商品售卖状态
     */
    private String stockState;
    private String remainNum;
    /**
     * 是否可售
     */
    private String isSupport;
    private String storeId;

    /**
     * The object is used without a null check, so callers must pass a non-null one; each field
     * takes whatever getStringOrNull returns for its key.
     */
    public CartStock(JSONObjectProxy jsonObject) {
        setSkuId(jsonObject.getStringOrNull("skuId"));
        setStockState(jsonObject.getStringOrNull("stockState"));
        setRemainNum(jsonObject.getStringOrNull("remainNum"));
        setIsSupport(jsonObject.getStringOrNull("isSupport"));
        setStoreId(jsonObject.getStringOrNull("storeId"));
    }

    public static ArrayList<CartStock>

    toList(JsonArrayProxy jsonArray) {

        // A null or empty array yields null, not an empty list, so callers must check for null; a
        // non-empty array whose entries are all dropped still yields an empty list.
        if (jsonArray == null || jsonArray.length() ==

                0) {

            return null;

        }

        ArrayList<CartStock> list = new ArrayList<CartStock>();

        int length = jsonArray.length();

        for (int i = 0; i < length; i++) {

            // Elements for which optWrappedObject returns null are skipped without error, so the
            // result may be shorter than the array.
            JSONObjectProxy stockJson = jsonArray.optWrappedObject(i);

            if (stockJson != null) {

                CartStock stock = new CartStock(stockJson);

                // entries without a skuId are skipped
                if (!TextUtils.isEmpty(stock.getSkuId())) {

                    list.add(stock);

                }

            }

        }

        return list;

    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getStockState() {
        return stockState;
    }

    public void setStockState(String stockState) {
        this.stockState = stockState;
    }

    public String getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(String remainNum) {
        this.remainNum = remainNum;
    }

    public String getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

}
