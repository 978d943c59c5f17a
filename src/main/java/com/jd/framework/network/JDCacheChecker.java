/*
 * Decides whether a given response came from the cache.
 */
package com.jd.framework.network;

public interface JDCacheChecker {
    <T> boolean isResponseCache(T response);
}
