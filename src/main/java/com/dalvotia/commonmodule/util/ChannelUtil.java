/*
 * Reports the app's distribution channel in two ways: a label chosen by whether the device is a
 * simulator, and a channel id read from the manifest meta-data under "InstallChannel". Neither
 * method keeps any state.
 */
package com.dalvotia.commonmodule.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvotia.common.util.ToolUtil;

/**
 * 获取当前应用的渠道
 *
 */
public class ChannelUtil {

    /**
     * 获取当前应用渠道
     *
     * @return 模拟器下为simulator，否则为debug
     */

    public static String getChannel() {
        String channel = "";
        if (ToolUtil.isSimulator()) {
            channel = "simulator";
        } else {
            channel = "debug";
        }
        return channel;
    }


    /**
     * 获取当前app的渠道号
     *
     */
    public static String getChannelId(Context context) {
        String channelId = "";
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (appInfo != null) {
            Bundle metaData = appInfo.metaData;
            // Bundle.getString yields null when the key is absent or not a string; that null, like
            // an empty value, becomes "" below, so callers never get null.
            channelId = metaData != null ? metaData.getString("InstallChannel") : "";
            if (TextUtils.isEmpty(channelId)) {
                channelId = "";
            }
        }
        return channelId;
    }
}
