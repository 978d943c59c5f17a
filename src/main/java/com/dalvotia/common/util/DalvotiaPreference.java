package com.dalvotia.common.util;

import android.content.SharedPreferences;

import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;

/**
 * The old stack's settings, in one preferences file.
 */
public class DalvotiaPreference {
    private static final String PREFS_NAME = "dalvotia_preference";
    private static DalvotiaPreference instance;

    public static synchronized DalvotiaPreference getInstance() {
        if (instance == null) {
            instance = new DalvotiaPreference();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return DalvotiaServiceConfig.mContext.getSharedPreferences(PREFS_NAME, 0);
    }

    /** The version code the cached endpoint config was made with. */
    public int getProjVersion() {
        return prefs().getInt("proj_version", 0);
    }

    public String getConfigTag() {
        return prefs().getString("config_tag", "");
    }

    /** Marks the saved endpoint config, and the version code it was saved under. */
    public void setConfigTag(String tag) {
        prefs().edit().putString("config_tag", tag)
                .putInt("proj_version", DeviceInfo.getVersionCode(DalvotiaServiceConfig.mContext)).apply();
    }

    public String getQQAccount() {
        return prefs().getString("qq_account", "");
    }

    public String getYiXunAccount() {
        return prefs().getString("yixun_account", "");
    }

    /** The uid of the account last signed in. */
    public void setLastUID(String uid) {
        prefs().edit().putString("last_uid", uid).apply();
    }

    public void setQQAccount(String account) {
        prefs().edit().putString("qq_account", account).apply();
    }

    public void setYiXunAccount(String account) {
        prefs().edit().putString("yixun_account", account).apply();
    }

    /** True until the user has agreed to calls from the app. */
    public boolean needCallAccess() {
        return prefs().getInt("call_access", 0) == 0;
    }

    public void setCallAccess(int access) {
        prefs().edit().putInt("call_access", access).apply();
    }

    public void setBarcodeAccess(int access) {
        prefs().edit().putInt("barcode_access", access).apply();
    }

    /** How many times the app has started. */
    public int getStartNo() {
        return prefs().getInt("start_no", 0);
    }

    /** 0: show no pictures (placeholders only); 1: show them. */
    public int getImageMode() {
        return prefs().getInt("image_mode", 1);
    }
}
