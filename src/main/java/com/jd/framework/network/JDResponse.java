/*
 * Carries a parsed answer's data, its headers, and whether it came from the cache.
 */
package com.jd.framework.network;

import java.util.Collections;
import java.util.Map;

public class JDResponse<T> {
    private T data;
    private boolean cache;
    /**
     * Starts as an empty map, so getHeaders does not return null unless setHeaders stores null.
     */
    private Map<String, String> headers = Collections.emptyMap();

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
