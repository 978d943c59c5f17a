/*
 * Keeps one cookie string in memory, adds it to outgoing request headers, and merges response
 * Set-Cookie headers into it as name=value pairs. writeCookie combines the stored and incoming
 * pairs, stores the joined result and passes it to the change listener. Writes lock on this
 * instance, while readerCookie and getCookie read the field without locking.
 */
package com.jd.volley.toolbox;

import android.text.TextUtils;

import com.jd.framework.network.JDCookieChangeListener;
import com.jd.volley.Request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CookieMemory {

    private String cookie; // 该 cookie 的读写必须线程安全的(注input和output)
    private JDCookieChangeListener mCookieChangeListener;

    /**
     * 给Request 的Header中数据cookie
     */
    public void readerCookie(Request<?> request) {
        // Nothing is added when no cookie is stored or the request opts out; otherwise the same
        // value goes under two header names.
        if (!TextUtils.isEmpty(cookie) && request.isUseCookies()) {
            request.addHeader("Cookie", cookie);
            request.addHeader("cookie_backup", cookie);
            request.addMarker("Cookie-put-Header:" + cookie);
        }
    }

    /**
     * 写入cookie
     */
    public synchronized void writeCookie(Request<?> request, Map<String, String> headers) {
        // Responses to VerifyCodeRequest never change the stored cookie.
        if (request.isUseCookies() && !(request instanceof VerifyCodeRequest)) {
            String setCookie = headers.get("Set-Cookie");
            // An identical Set-Cookie string skips the merge and the listener call.
            if (!TextUtils.isEmpty(setCookie) && !TextUtils.equals(setCookie, cookie)) {
                HashMap<String, String> cookieMap = new HashMap<String, String>();
                combineCookiesMap(cookieMap, cookie);
                // Stored pairs go in first and incoming ones second, so a repeated name keeps the
                // incoming value: stored "a=1;b=2" plus "b=3" gives a=1 and b=3, in HashMap order.
                combineCookiesMap(cookieMap, setCookie);
                String finalCookie = convertHashMap2Cookies(cookieMap);
                synchronized (this) {
                    cookie = finalCookie;
                }
                if (this.mCookieChangeListener != null)
                    this.mCookieChangeListener.onChange(this.cookie);
                request.addMarker("Cookie-get-Header:" + setCookie);
            }
        }
    }

    /**
     * 合并cookies字符串到Map中，key-value对
     */
    private static HashMap<String, String> combineCookiesMap(HashMap<String, String> cookieMap, String cookies) {
        if (cookieMap == null) {
            return null;
        } else if (!TextUtils.isEmpty(cookies)) {
            for (String string : cookies.split(";")) {
                if (!TextUtils.isEmpty(string)) {
                    // Pieces that do not split into exactly two non-empty parts, such as "k=v=w",
                    // "flag" or "k=", are dropped; a space after ';' stays part of the name.
                    String[] arr = string.split("=");
                    if (2 == arr.length && !TextUtils.isEmpty(arr[0]) && !TextUtils.isEmpty(arr[1])) {
                        cookieMap.put(arr[0], arr[1]);
                    }
                }
            }
        }
        return cookieMap;
    }

    /**
     * 将Map格式的cookie恢复到原来的cookie，以最后值写入
     */
    private static String convertHashMap2Cookies(HashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        } else {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
            }
            // Removes the trailing ';'; the map is non-empty here, so at least one pair was
            // appended.
            return sb.substring(0, sb.length() - 1);
        }
    }

    public String getCookie(){
        return cookie;
    }

    public void setCookie(String cookie){
        synchronized (this) {
            this.cookie =  cookie;
        }

    }

    public JDCookieChangeListener getCookieChangeListener() {
        return mCookieChangeListener;
    }

    public void setCookieChangeListener(JDCookieChangeListener cookieChangeListener) {
        this.mCookieChangeListener = cookieChangeListener;
    }
}
