/*
 * Names the active connection with one of six type strings and maps a type string to a request
 * time-out in milliseconds.
 */
package com.dalvotia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtils {
    public static final String NETWORK_TYPE_DISCONNECT = "disconnect";
    public static final String NETWORK_TYPE_UNKNOWN = "unknown";
    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_2G = "2g";
    public static final String NETWORK_TYPE_3G = "3g";
    public static final String NETWORK_TYPE_4G = "4g";

    /** "disconnect", "wifi", "2g", "3g", "4g" or "unknown". */
    public static String getNetWorkType(Context context) {
        // A null context gives unknown, while a missing connectivity service leaves no network
        // info and so gives disconnect.
        if (context == null) {
            return NETWORK_TYPE_UNKNOWN;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_DISCONNECT;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        }
        // Connected networks that are neither wifi nor mobile count as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_TYPE_UNKNOWN;
        }
        // Only four subtypes count as 2g and only LTE as 4g; every other mobile subtype, including
        // any not listed, falls to 3g.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_TYPE_4G;
            default:
                return NETWORK_TYPE_3G;
        }
    }

    /** The request time-out, in ms, for a network type: slower networks wait longer. */
    public static int getTimeOutByType(String type) {
        // 2g waits 20000 ms, 3g and unknown 12000 ms; wifi, 4g, disconnect and any other string,
        // null included, get 8000 ms.
        if (NETWORK_TYPE_2G.equals(type)) {
            return 20000;
        }
        if (NETWORK_TYPE_3G.equals(type) || NETWORK_TYPE_UNKNOWN.equals(type)) {
            return 12000;
        }
        return 8000;
    }

    public static boolean isUsingWifi(Context context) {
        return NETWORK_TYPE_WIFI.equals(getNetWorkType(context));
    }
}
