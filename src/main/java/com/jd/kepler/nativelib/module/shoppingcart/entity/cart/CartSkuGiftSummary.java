/*
 * A CartSkuSummary that also carries the id of the gift promotion and of the bean promotion
 * applied to the sku; both ids stay 0 until their setters are called.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

/**
 * 带促销的商品摘要（赠品、赠豆促销）
 */
public class CartSkuGiftSummary extends CartSkuSummary {
    private static final long serialVersionUID = 1L;
    private long promotionId;
    private long jBeanPromotionId;

    public CartSkuGiftSummary(String skuId, Integer num) {
        super(skuId, num);
    }

    public long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    public void setJBeanPromotionId(long jBeanPromotionId) {
        this.jBeanPromotionId = jBeanPromotionId;
    }
}
