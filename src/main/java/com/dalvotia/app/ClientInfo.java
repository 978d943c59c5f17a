/*
 * Static getters for device fields sent with requests: model, OS release and brand read
 * android.os.Build, while client, area and partner return fixed strings.
 */
package com.dalvotia.app;

import android.os.Build;

/**
 * Client fields sent with signed-in home requests.
 */
public class ClientInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getArea() {
        return "";
    }

    public static String getPartner() {
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getClient() {
        return "android";
    }
}
