/*
 * Supplies the app's version name and code, the OS release, and a per-install identifier kept in
 * the default shared preferences. Version name and code are read from PackageManager and then held
 * in static fields. getUuid() returns the stored identifier when isValidUuid accepts it. Otherwise
 * it builds one from the telephony device id, or a random UUID, joined by '-' to another random
 * UUID, and commits it.
 */
package com.dalvotia.app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.utils.SharedPrefsHelper;
import com.jd.andcomm.lifecycle.LoggerHolder;

import java.util.UUID;

public class DeviceInfo {

    public static final String KEY_UUID = "uuid";
    /**
     * 缓存版本名称
     */
    private static String cachedVersionName;
    /**
     * 缓存版本号
     */
    private static int cachedVersionCode = -1;

    /**
     * 获取应用版本信息
     *
     * @param context Context
     * @return 版本名称, 不能获取时是空字符串
     */
    public static String getVersionName(Context context) {
        // The cache holds the empty string set on a failed lookup too, so a failure is not
        // retried.
        if (cachedVersionName != null) {
            return cachedVersionName;
        } else {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                cachedVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // 出错时，返回空字符串
                cachedVersionName = "";
            }
            return cachedVersionName;
        }
    }

    /**
     * 获取应用版本信息
     *
     * @param context Context
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        // Only a positive code counts as cached; a failed lookup stores -1, and the next call
        // tries again.
        if (cachedVersionCode > 0) {
            return cachedVersionCode;
        } else {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                cachedVersionCode = packageInfo.versionCode;
                String name = packageInfo.versionName;
                Log.d("result is=====>", "code is===>" + cachedVersionCode + "  name is===>" + name);
            } catch (PackageManager.NameNotFoundException e) {
                cachedVersionCode = -1;
            }
            return cachedVersionCode;
        }
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取唯一的uuid
     *
     * @return uuid
     */
    public static synchronized String getUuid() {

        String deviceId = loadStoredUuid();
        // Only a newly generated identifier is written back; a stored one is returned as it is.
        boolean dirty = (deviceId == null);

        if (dirty)
            deviceId = generateUuid();

        // Every value generateUuid returns has text after its first '-', because a random UUID
        // follows the separator, so each newly generated identifier is written.
        if (dirty && isValidUuid(deviceId)) {
            try {
                SharedPreferences.Editor editor = SharedPrefsHelper
                        .getPreferences(DalvotiaApplication.context()).edit();
                // commit() writes synchronously; if the write throws, the error is logged and the
                // identifier is still returned.
                editor.putString(KEY_UUID, deviceId)
                        .commit();
            } catch (Exception ex) {
                LoggerHolder.getLogger().error(ex);
            }
        }
        return deviceId;
    }

    /**
     * 生成UUID
     *
     * @return uuid
     */
    public static String generateUuid() {

        StringBuilder buffer = new StringBuilder();

        String DeviceId = getDeviceId2();
        if (!TextUtils.isEmpty(DeviceId)) {
            // Stripping hyphens makes the separator the first '-' in the result: device id A1-B2
            // becomes A1B2 followed by '-' and a random UUID. The random fallback keeps its own
            // hyphens.
            DeviceId = DeviceId.trim().replaceAll("-", "");
        } else {
            DeviceId = UUID.randomUUID().toString();
        }

        String uid = UUID.randomUUID().toString();

        if (!TextUtils.isEmpty(DeviceId)) {
            buffer.append(DeviceId);
        }

        buffer.append("-");

        if (!TextUtils.isEmpty(uid)) {
            buffer.append(uid);
        }

        return buffer.toString();
    }

    /**
     * 加载已保存的uuid
     *
     * @return uuid
     */
    private static String loadStoredUuid() {
        String accountUuid = SharedPrefsHelper.getPreferences(DalvotiaApplication.context())
                .getString(KEY_UUID, null);

        // A stored value that is null, empty or has nothing after its first '-' counts as absent,
        // so getUuid generates a new one and overwrites it.
        return !isValidUuid(accountUuid) ? null : accountUuid;
    }

    private static boolean isValidUuid(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Example: abc-def splits to [abc, def] and is valid; abc- splits to [abc], because
            // split drops trailing empty strings, and is not.
            String[] sarg = value.split("-");
            if (sarg.length > 1)
                return !TextUtils.isEmpty(sarg[1]);
        }
        return false;
    }

    /**
     * 获取DeviceId2
     *
     * @return device id2
     */
    public static String getDeviceId2() {
        TelephonyManager tm = (TelephonyManager) DalvotiaApplication.context()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A null or empty result makes generateUuid use a random UUID in its place.
        return tm.getDeviceId();
    }

}
