/*
 * Shared cache keys with their lifetimes in seconds, the unit DiskCache.putString expects.
 */
package com.dalvotia.data.cache;

/**
 * 缓存的Key
 *
 */
public class CacheKeys{

    /** 首页列表接口 */
    public static String homeListKey = "homelist1";
    /**
     * DiskCache.getEntry never marks an entry with a non-positive lifetime as expired.
     */
    public static long homeListTtl = -1; //不过期

    /** 首页当地渠道 */
    public static String homeChannelKey = "homechannel";
    /**
     * 60 * 60 * 2 = 7200 seconds.
     */
    public static long homeChannelTtl = 60 * 60 * 2;

    /** 首页数据 */
    public static String homeDataKey = "homedata";
    public static long homeDataTtl = -1; //不过期

}
