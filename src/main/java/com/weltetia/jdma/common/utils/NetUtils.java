package com.weltetia.jdma.common.utils;

import android.content.Context;

import com.dalvotia.common.util.NetWorkUtils;

/** The network type under the names of the report strategy: "wifi", "2g", "3g", "4g" (others as given). */
public class NetUtils {
    public static String getNetworkType(Context context) {
        return NetWorkUtils.getNetWorkType(context);
    }
}
