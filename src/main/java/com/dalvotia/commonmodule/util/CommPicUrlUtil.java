package com.dalvotia.commonmodule.util;

/**
 * Picture URL of a product from its char id, in the size (pixels) a view shows it; index picks one of
 * the product's pictures (0 is the main one). Pictures sit under the product image path that the home
 * floors test for.
 */
public class CommPicUrlUtil {

    private static final String PRODUCT_PIC_URL = "http://img2.shop.example/product/";

    public static String getAdapterPicUrl(String charId, int size) {
        return getAdapterPicUrl(charId, size, 0);
    }

    public static String getAdapterPicUrl(String charId, int size, int index) {
        return PRODUCT_PIC_URL + size + "/" + charId + (index > 0 ? "_" + index : "") + ".jpg";
    }
}
