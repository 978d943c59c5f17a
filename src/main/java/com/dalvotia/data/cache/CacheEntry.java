package com.dalvotia.data.cache;

/**
 * 缓存条目
 *
 */
public class CacheEntry {
    /**
     * 内容
     *
     */
    public String data;
    /**
     * 是否过期
     */
    public boolean expired;
}
