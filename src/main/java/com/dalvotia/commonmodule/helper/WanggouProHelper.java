package com.dalvotia.commonmodule.helper;

/**
 * Picture URLs of a wanggou product. Its server hands the picture URL whole, so the size and
 * the index name no other file.
 */
public class WanggouProHelper {

    public static String getAdapterPicUrl(String pic, int size) {
        return pic;
    }

    public static String getAdapterPicUrl(String pic, int size, int index) {
        return pic;
    }
}
