package com.jd.framework.network;

import com.jd.framework.network.request.JDRequest;

public interface JDRequestQueue {
    public <T> JDRequest<T> add(JDRequest<T> request);

    public void stop();

    /**
     * Cancels the requests in this queue with the given tag.
     */
    public void cancelByTag(String tag);

    /**
     * Cancels all requests in this queue.
     */
    public void cancelAll();

    public void setCookieChangeListener(JDCookieChangeListener listener);

    /**
     * Sets the cookie kept by this queue; getQueueCookie reads it back.
     */
    public void putQueueCookie(String cookie);
    /**
     * 获取队列的cookie
     */
    public String getQueueCookie();

    /**
     * Sets the checker this queue uses for cache checks.
     */
    public void setCacheChecker(JDCacheChecker cacheChecker);

}
