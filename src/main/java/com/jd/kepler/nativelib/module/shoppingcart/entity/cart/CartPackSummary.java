/*
 * Holds one pack entry of the cart as a CartSummary whose skuType is set to the pack kind at
 * construction. Its items and gifts live in two lists that callers fill with addSku and addGift,
 * or replace with setSkus. Lookup and removal both go by sku id through getSku, which removeSku
 * reuses.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车中一个套装（组合、满返、满赠）的摘要：套装 id、数量、类型、所含商品和赠品
 */
public class CartPackSummary extends CartSummary implements Serializable {
    private static final long serialVersionUID = 1L;
    private String packId;
    private Integer num;
    /** 4 套装，16 满返，11 满赠 */
    private String sType;
    private String iconUrl;
    /**
     * The lists accept CartSkuSummary or any supertype, so reads give Object, and getSku casts
     * each element back to CartSkuSummary.
     */
    private ArrayList<? super CartSkuSummary> skus = new ArrayList<CartSkuSummary>();
    private ArrayList<? super CartSkuSummary> gifts = new ArrayList<CartSkuSummary>();

    public CartPackSummary(String packId, Integer num, String sType) {
        this.packId = packId;
        this.num = num;
        this.sType = sType;
        // Marks the entry as a pack, so code that reads skuType can tell packs from single items.
        this.skuType = SKU_TYPE_PACK;
    }

    public String getPackId() {
        return packId;
    }

    public Integer getNum() {
        // A missing count reads as 0, so callers that multiply by it never unbox a null.
        return num == null ? 0 : num;
    }

    public String getsType() {
        return sType;
    }

    public ArrayList<? super CartSkuSummary> getSkus() {
        return skus;
    }

    public void setSkus(ArrayList<? super CartSkuSummary> skus) {
        this.skus = skus;
    }

    public void addSku(CartSkuSummary sku) {
        skus.add(sku);
    }

    /** 套装中 id 为 skuId 的商品，没有时为 null */
    public CartSkuSummary getSku(String skuId) {
        for (Object sku : skus) {
            if (((CartSkuSummary) sku).getSkuId().equals(skuId)) {
                return (CartSkuSummary) sku;
            }
        }
        return null;
    }

    public void removeSku(String skuId) {
        skus.remove(getSku(skuId));
    }

    public ArrayList<? super CartSkuSummary> getGifts() {
        return gifts;
    }

    public void addGift(CartSkuSummary gift) {
        gifts.add(gift);
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
