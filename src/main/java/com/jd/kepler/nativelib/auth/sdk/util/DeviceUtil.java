/*
 * Reads device and app details, caching most of them in static fields that every instance shares.
 * Package data is loaded lazily by loadPackageInfo on the first version lookup. When a system
 * service is unavailable, identifiers fall back to a random id saved in SharedPrefs, so later
 * calls return the same id.
 */
package com.jd.kepler.nativelib.auth.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.util.Random;

/**
 * 设备相关信息类
 */
public class DeviceUtil {
	public enum NetworkType{
		Net_Wifi,
		Net_4G,
		Net_3G,
		Net_2G,
		Net_NotConnected,
		Net_Unknown,
	}
	
	public DeviceUtil(){
		
	}
	
	
	/**
	 * With a WifiManager, returns the MAC from the current connection info. Without one, it reuses
	 * the saved "mac" value, creating and saving a random id when that is null or empty. On an
	 * exception, the value reached so far, initially "", is returned.
	 */
	public String getMacAddress2(Context context) {
		String macAddress = "";
		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService(
					Context.WIFI_SERVICE);
			if (wifiMan == null) {
				macAddress = SharedPrefs.getInstance().getString2(context, "mac");
				if (macAddress == null || "".equals(macAddress)) {
					macAddress = randomId();
					SharedPrefs.getInstance().putString(context, "mac", macAddress);
				}
			} else {
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				macAddress = wifiInf.getMacAddress();
			}
		} catch (Exception e) {
			StringUtils.logThrowable(e.fillInStackTrace());
		}
		return macAddress;
	}
	
	
	public String getImei(Context context) {
		String imei = "";
		try {
			TelephonyManager tm =
					(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Returns the subscriber id when the telephony service is available.
				imei = tm.getSubscriberId();
			} else {
				imei = SharedPrefs.getInstance().getString2(context, "imei");
				// A null stored value is returned as is; only an empty one is replaced by a new
				// random id.
				if (imei == null) return imei;
				if ("".equals(imei)) {
					imei = randomId();
					SharedPrefs.getInstance().putString(context, "imei", imei);
				}
			}
		} catch (Exception e) {
			StringUtils.logThrowable(e.fillInStackTrace());
		}
		return imei;
	}
	
	/**
	 * Concatenates ten Random.nextInt() values, each one to eleven characters including any minus
	 * sign, so the id is 10 to 110 characters long.
	 */
	public static String randomId(){
		Random rm = new Random();
		StringBuffer buffer = new StringBuffer();  
		for(int i=0 ; i< 10 ; i ++){
			buffer.append(rm.nextInt());
		}
		return buffer.toString();
	
	}
	
	private static String packageName;
	/**
	 * -1 marks the version code as not yet loaded.
	 */
	private static int versionCode = -1;
	private static String versionName;
	private static String appLabel;
	private static String osVersion;
	private static String brand;
	private static String model;
	private static int screenWidth;
	/**
	 * 获取APP的安装信息
	 * @param context
	 */
	private static void loadPackageInfo(Context context) {
		// A null context or any exception leaves the cached fields as they were, so getVersionCode
		// keeps returning -1 and retries on the next call.
		if (context != null) {
			try {
				PackageManager pm = context.getPackageManager();
				if (pm != null) {
					PackageInfo pinfo =
							pm.getPackageInfo(context.getPackageName(), 0);
					if (pinfo != null) {
						packageName = pinfo.packageName;
						versionCode = pinfo.versionCode;
						versionName = pinfo.versionName;
					}
				}

				ApplicationInfo ai = pm.getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA
				);
				if (ai != null) {
					// Uses the localized label resource when one is set, else the plain label,
					// which may be null.
					if (ai.labelRes != 0) {
						appLabel = context.getResources().getString(ai.labelRes);
					} else {
						CharSequence cstr = ai.nonLocalizedLabel;
						appLabel = (cstr == null ? null : cstr.toString());
					}
				}
			} catch (Exception e) { }
		}
	}


	
	
	public static String getVersionName(Context context) {
		if (TextUtils.isEmpty(versionName)) {
			loadPackageInfo(context);
		}
		return versionName;
	}
	public static int getVersionCode(Context context) {
		if (versionCode == -1) {
			loadPackageInfo(context);
		}
		return versionCode;
	}
	
	/**
	 * 判断指定的包是否安装
	 */
	public static boolean isPackageInstalled(Context context,String packageName) {
		if (TextUtils.isEmpty(packageName))
			return false;
		try {
			return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 获取指定的包信息
	 */
	public static PackageInfo getPackageInfo2(Context context,String packageName) {
		if (TextUtils.isEmpty(packageName))
			return null;
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return pinfo;
		} catch (PackageManager.NameNotFoundException e) {
			return pinfo;
		}
	}
	
	public static String getOsVersion(Context context){
		if (TextUtils.isEmpty(osVersion)) {
			// An empty release string returns "" without caching, so it is read again next time.
			if (Build.VERSION.RELEASE.length()<=0) {
				return "";
			}
			osVersion = Build.VERSION.RELEASE;
		}
		return osVersion;
	}
	
	public static String getBrand(Context context){
		if (TextUtils.isEmpty(brand)) {
			brand = Build.BRAND;
		}
		return brand;
	}
	
	
	public static String getModel(Context context){
		if (TextUtils.isEmpty(model)) {			
			model = Build.MODEL;
		}
		return model;
	}
	
	public static int getScreenWidth(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Queried on every call; when no display is found, the last width read, 0 at first, is
		// returned.
		if (display != null) {
			screenWidth = display.getWidth();
		}
		return screenWidth;
	}
	
	
}
