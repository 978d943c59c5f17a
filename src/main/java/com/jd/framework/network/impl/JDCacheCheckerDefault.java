/*
 * Decides whether a response may be cached. Anything that is not a JSONObject is always cacheable,
 * while a JSONObject is cacheable only when its code field reads as 0.
 */
package com.jd.framework.network.impl;

import com.jd.framework.network.JDCacheChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存处理判断器，默认构造，
 *
 */
public class JDCacheCheckerDefault implements JDCacheChecker {

    /**
     * 服务器成功返回，返回code为0，默认可以写入缓存
     *
     * @param response
     * @param <T>
     * @return
     */
    @Override
    public <T> boolean isResponseCache(T response) {
        boolean isCache = true;
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;

            try {
                int code = json.getInt("code");
                isCache = (code == 0);
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing or non-integer code counts as not cacheable.
                isCache = false;
            } catch (Throwable e) {
                isCache = false;
            }
        }
        return isCache;
    }
}
