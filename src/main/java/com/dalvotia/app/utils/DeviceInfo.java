/*
 * Collects device and network facts for the app: connectivity state and type, a cached scrambled
 * device identifier, the Wi-Fi MAC address, brand, OS version, a screen density label and a cached
 * resolution string. The network queries go through getActiveOrAvailableNetworkInfo, which falls
 * back to any connected network when none is active, so isNetworkAvailable, getNetworkTypeName and
 * getNetworkType share one idea of "available". getUniqueId joins getDeviceId and getMacAddress,
 * passes the text through scrambleString and keeps the result in a static field for the rest of
 * the process. Every member is static, and the private constructor stops instantiation.
 */
package com.dalvotia.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo {

    /**
     * Result of getUniqueId; it is recomputed while null or empty, so an empty result is retried
     * on the next call.
     */
    private static String cachedId;
    /**
     * Width-x-height text from getScreenResolution; stays null if the lookup threw, so later calls
     * try again.
     */
    private static String cachedResolution;
    /**
     * Returns the active network as is, even if it is not connected; only when there is none does
     * it scan all networks and return the first that is available and connected or connecting.
     * Null means no context, no ConnectivityManager or no match.
     */
    private static NetworkInfo getActiveOrAvailableNetworkInfo(Context context){
    	if(context == null){
    		return null;
    	}else{
    		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
        			.getSystemService(Context.CONNECTIVITY_SERVICE);
        	if(cm == null){
        		 return null;
        	} 
        	NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if(activeNetInfo == null){
                NetworkInfo[] netInfos = cm.getAllNetworkInfo();
                int length = (netInfos != null ? netInfos.length : 0);
                for(int i = 0 ; i < length; i++){
                    NetworkInfo info = netInfos[i];
                    if(info != null && info.isAvailable() && info.isConnectedOrConnecting()){
                        return info;
                    }
                }
            }
            return activeNetInfo;
    	}
    }
    
    /**
     * Returns the type name of the network chosen by getActiveOrAvailableNetworkInfo, or the
     * literal "error" when none is found.
     */
    public static String getNetworkTypeName(Context context){
    	 String networkTypeName = "";
    	 if(isNetworkAvailable(context)){
    		 NetworkInfo activeInfo = getActiveOrAvailableNetworkInfo(context);
    		 networkTypeName = activeInfo.getTypeName();	 
    		 
    		 return networkTypeName;
    	 }else{
    		 return "error";
    	 }
    }

    /**
     * Same lookup as getNetworkTypeName but returns the ConnectivityManager type constant; -1000
     * marks that no network was found, so callers must test for it before comparing with the TYPE_
     * constants.
     */
    public static int getNetworkType(Context context){
        if(isNetworkAvailable(context)){
            NetworkInfo activeInfo = getActiveOrAvailableNetworkInfo(context);
            return activeInfo.getType();
        }else{
            return -1000;
        }
    }
    
    public static boolean isNetworkAvailable(Context context){
    	NetworkInfo info = getActiveOrAvailableNetworkInfo(context);
    	if(info == null){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Looks only at the active network, without the fallback scan used by isNetworkAvailable, so
     * it can return false while isNetworkAvailable returns true.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private DeviceInfo(){
        
    }
    /**
     * 获取设备唯一识别码
     * android_id(没有则取imei)拼接去掉冒号的mac_address，
     * 经过处理后缓存并返回
     */
    public static String getUniqueId(Context context) {
        // Example: id "abc" and MAC "aa:bb" give the data "abcaabb" before scrambling; a null id
        // is concatenated as the text "null".
        if(TextUtils.isEmpty(cachedId)){
            String serial = getDeviceId(context.getApplicationContext());
            String macAddr = getMacAddress(context.getApplicationContext());
            boolean hasMac = !TextUtils.isEmpty(macAddr);
            if(hasMac){
                macAddr = macAddr.replaceAll(":", "");
            }
            String data = serial + (hasMac ? macAddr : "");
            // Non-empty data always scrambles to non-empty text, so after the first such call the
            // id stays fixed for the life of the process.
            cachedId = scrambleString(data);
        }
        return cachedId;
    }
    
    /*
     * 获取当前WIFI连接信息中的MAC地址
     */
    public static String getMacAddress(Context context){
        // Reads the MAC from the current Wi-Fi connection info; returns null when context is null,
        // there is no WifiManager or there is no connection info. The repeated context checks all
        // test the same value.
        if (context != null) {
            if (context != null) {
                String result = null;
                if(context != null){
                    WifiManager manager = (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    if(manager != null){
                        WifiInfo info = manager.getConnectionInfo();
                        if (info != null) {
                            result = info.getMacAddress();
                        }
                    }
                }
                return result;
            }
        }
        return null;
    }
    
    public static String getBrand(){
        return Build.BRAND;
    }
    
    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }
    
    

    /**
     * Maps densityDpi to a label by exact match: the DisplayMetrics constants for medium, high,
     * low and extra-high plus the literal values 213, 400, 480 and 640. Any other value, such as
     * 560, returns an empty string.
     */
    public static String getDensityName(Context context) {
        int densityNumber = context.getResources().getDisplayMetrics()
                .densityDpi;
        String densityName = "";
        if (densityNumber == DisplayMetrics.DENSITY_MEDIUM) {
            densityName = "MDPI";
        } else if (densityNumber == DisplayMetrics.DENSITY_HIGH) {
            densityName = "HDPI";
        } else if (densityNumber == DisplayMetrics.DENSITY_LOW) {
            densityName = "LDPI";
        } else if (densityNumber == 213) {
            densityName = "TVDPI";
        } else if (densityNumber == DisplayMetrics.DENSITY_XHIGH) {
            densityName = "XHDPI";
        } else if (densityNumber == 400) {
            densityName = "XMHDPI";
        } else if (densityNumber == 480) {
            densityName = "XXHDPI";
        } else if (densityNumber == 640) {
            densityName = "XXXHDPI";
        } else {
        }
        return densityName;
    }

    public static String getScreenResolution(Context context) {
        // Built once and cached; for example, a 1080 by 1920 display gives "1080x1920". Any
        // throwable during the lookup is swallowed and leaves null, so the next call tries again.
        if (TextUtils.isEmpty(cachedResolution)) {
            try {
                Display display = ((WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                cachedResolution = dm.widthPixels + "x" + dm.heightPixels;
            } catch (Throwable e) {
            }
        }
        return cachedResolution;
    }
    
    /**
     * Prefers Settings.Secure.ANDROID_ID and asks TelephonyManager.getDeviceId only when that is
     * null or empty; the result can still be null or empty.
     */
    public static String getDeviceId(Context context){
        String serial = android.provider.Settings.Secure.getString(context  
                .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if(TextUtils.isEmpty(serial)){
            TelephonyManager telephony = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if(telephony != null){
                serial = telephony.getDeviceId();
            }
        }
        return serial;
    }
    
    /**
     * Returns the SIM subscriber id from the TelephonyManager of the application context.
     */
    public static String getSubscriberId2(Context context){
        TelephonyManager manager = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSubscriberId();
    }
    
    /**
     * Subtracts 65 ('A') when pos is even and 97 ('a') when it is odd; for example, base 99 at pos
     * 1 gives char code 2.
     */
    private static char shiftChar(byte base, int pos) {
        return (char) (base - getCaseBase(pos & 1));
    }

    private static byte getCaseBase(int value) {
        return (byte) ((value == 0 ? 65 : 97));
    }

    // Appends each char's code plus (code % length) as a number, then reverses the result
    private static String scrambleString(String data) {
        // Example: "AB" has length 2; 'A' (65) becomes 65 + 1 = 66 and 'B' (66) becomes 66 + 0 =
        // 66, which gives "6666" both before and after the reversal. Null or empty input returns
        // an empty string.
        if (TextUtils.isEmpty(data)) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            int len = data.length();
            for (int i = 0; i < len; i++) {
                char value = data.charAt(i);
                // The sum is an int, so StringBuilder appends its decimal digits, not a char.
                builder.append(value + (value % len));
            }
            return builder.reverse().toString();
        }
    }
}
