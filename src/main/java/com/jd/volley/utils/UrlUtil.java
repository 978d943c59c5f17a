/*
 * Tells whether a URL uses HTTPS by its scheme, ignoring case; null gives false.
 */
package com.jd.volley.utils;

public class UrlUtil {
    public static boolean isHttps(String url) {
        return url != null && url.toLowerCase().startsWith("https:");
    }
}
