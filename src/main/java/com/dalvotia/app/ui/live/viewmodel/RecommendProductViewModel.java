/*
 * Lombok @Data generates getters, setters, equals and hashCode for the four string fields.
 * toString is written out by hand and replaces the one Lombok would generate.
 */
package com.dalvotia.app.ui.live.viewmodel;

import lombok.Data;

/**
 * 推荐位数据
 */
@Data
public class RecommendProductViewModel {
    private String skuId;
    private String url;
    private String title;
    private String price;

    @Override
    public String toString() {
        return "LiveRecommendProductViewModel(skuId=" + getSkuId() + ", url=" + getUrl() + ", title=" + getTitle() + ", price=" + getPrice() + ")";
    }
}
