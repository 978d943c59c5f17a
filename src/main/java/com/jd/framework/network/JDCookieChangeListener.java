/*
 * Receives a cookie string; JDNetworkDefault registers it with its CookieMemory.
 */
package com.jd.framework.network;

public interface JDCookieChangeListener {
    void onChange(String cookie);
}
