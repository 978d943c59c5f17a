/*
 * Mutable static settings shared across the process; useNative picks native screens over the H5
 * pages at cartUrl and tradeUrl.
 */
package com.jd.kepler.nativelib.config;

/**
 * GlobalConfig
 */
public class GlobalConfig {

    public static boolean loginFlag;

    public static boolean cartFlag;

    public static boolean orderFlag;

    public static String sdkVersion = "0";

    public static boolean useNative = true;//是否使用原生界面

    public static String cartUrl = "https://kepler.jd.com/cart";

    public static String tradeUrl = "https://kepler.jd.com/trade/view"; //H5 结算接口

}
