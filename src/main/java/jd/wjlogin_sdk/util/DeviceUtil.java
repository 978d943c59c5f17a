package jd.wjlogin_sdk.util;

import android.content.Context;
import android.os.Build;

import jd.wjlogin_sdk.model.DeviceInfo;

/**
 * The device sent with requests: its SDK level as channel and its screen height.
 */
public class DeviceUtil {
    public static DeviceInfo getDeviceInfo(Context context) {
        return new DeviceInfo((byte) Build.VERSION.SDK_INT, context.getResources().getDisplayMetrics().heightPixels);
    }
}
