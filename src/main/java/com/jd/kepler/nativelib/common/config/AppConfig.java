/*
 * Looks up string configuration by key in three places: a Properties object first, then a lazily
 * built table of built-in defaults, then the caller's fallback. Every value is a string, so
 * callers must parse numeric and boolean settings themselves. The API host comes from a fixed
 * method, not from this table.
 */
package com.jd.kepler.nativelib.common.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppConfig {
	private static Properties properties;
	private static Map<String, String> defaults;
	/**
	 * Public and mutable, so any caller may reassign the image base address.
	 */
	public static String imageBaseUrl = "http://img30.shopimg.example/popshop/";

	/**
	 * Synchronized and null-checked, so the table is built once even if several threads call get
	 * first.
	 */
	private static synchronized void initDefaults() {
		if (defaults == null) {
			defaults = new HashMap<String, String>();
			defaults.put("orderHost","order.shop.example");
			defaults.put("paiHost","img.shop.example");
			defaults.put("host", "gw.shop.example"); //api
			// A null entry makes get fall through to the caller's fallback for this key.
			defaults.put("mHost", null);
			defaults.put("plugHost","mps.shop.example");
			defaults.put("tokenHost","i.shop.example");
			defaults.put("msgHost","pns.shop.example");
			defaults.put("payUrl","http://pay.shop.example/index.action");//支付URL
			defaults.put("cndHost","cdngw.shop.example");
			defaults.put("connectTimeout", "10000");
			defaults.put("connectTimeoutFor2G", "20000");
			defaults.put("connectTimeoutForWIFI", "10000");
			defaults.put("readTimeout", "15000");
			defaults.put("readTimeoutForWIFI", "10000");
			defaults.put("attempts", "3");
			defaults.put("attemptsTime", "0");
			defaults.put("requestMethod", "post");// post
			defaults.put("localMemoryCache", "false");//禁用本地缓存
			defaults.put("localFileCache", "false");//禁用本地文件缓存
			defaults.put("beforeInitTip", "false");
			defaults.put("msgBootCompleted", "true");//开机器动消息
			defaults.put("msgSwitch", "true");//消息开关
			defaults.put("locationTip", "false");//定位提示
			defaults.put("sparseImgSwitch", "true");//轻量版图片压缩
			defaults.put("initFirstPoolSize", "3");
			defaults.put("maxFirstPoolSize", "3");
			defaults.put("initSecondPoolSize", "0");
			defaults.put("maxSecondPoolSize", "0");
			defaults.put("initThirdPoolSize", "1");
			defaults.put("maxThirdPoolSize", "1");
			defaults.put("discussUploadImageWidth", "500");// 好评晒单上传,图片压缩
			defaults.put("discussUploadImageHeight", "500");
			defaults.put("discussUploadImageQuality", "80");
			defaults.put("routineCheckDelayTime", "2000");//app例行检查定时间隔
			defaults.put("leaveTimeGap", "86400000");
			defaults.put("defaultFirstGetTokenDelay", "180000");//首装app，3分钟后换取token
			defaults.put("defaultPushMessageAlarmDelay", "600000");
			defaults.put("testMode", "false");
			defaults.put("useJLog", "true");
			defaults.put("JLogVersion", "2");//日志上传版本
			defaults.put("CBTMode", "false");//定义是内测版还是正式版
			defaults.put("checkNewVersion", "true");
			defaults.put("otherApp", "true");
			defaults.put("msgMode", "true");//定义是否开启消息推送
			defaults.put("partner", "shopco");//合作商
			defaults.put("client", "android");//客户端类型
			defaults.put("unionId", "UNION_ID_PLACEHOLDER");
			defaults.put("subunionId", "shopco");
			defaults.put("applicationUpgrade", "true");
			defaults.put("applicationShortcut", "true");
			defaults.put("costHint", "false");//提示已产生流量消息
			defaults.put("barCodeScan", "true");// 是否使用二维码条形码扫描
			defaults.put("photoShut", "false");// 拍照购商品
			defaults.put("voiseSearchShut", "false");//声音搜索
			defaults.put("isCoolMart", "false");
			// 1000 * 60 * 60 * 24 = 86400000, one day in milliseconds, as the MS suffix names.
			defaults.put("keyDeviceAccessThresholdMS", Long.toString(1000 * 60 * 60 * 24));
			defaults.put("keyServerConfigAccessThresholdMS", Long.toString(1000 * 60 * 60 * 24));
			defaults.put("keyVersionAccessThresholdMS", Long.toString(1000 * 60 * 60 * 24));
			defaults.put("keyAbTestBackFunctionIdAccessThresholdMS", Long.toString(1000 * 60 * 60 * 24));
			// This second put for the same key replaces the one above, leaving 1000 * 60 * 30 =
			// 1800000, thirty minutes.
			defaults.put("keyAbTestBackFunctionIdAccessThresholdMS", Long.toString(1000 * 60 * 30));
			defaults.put("mustUseWifiMac", "false");
		}
	}

	/**
	 * Returns null when the key is in neither source.
	 */
	public static String get(String key) {
		return get(key, null);
	}

	/**
	 * Example: get("attempts", "5") returns "3" unless properties defines attempts, and
	 * get("mHost", "x") returns "x" because that default is null.
	 */
	public static String get(String key, String dft) {
		initDefaults();
		String value = null;
		// While properties is null, only the defaults and the fallback are consulted.
		if (properties != null) {
			value = properties.getProperty(key);
		}
		if (value == null) {
			value = defaults.get(key);
		}
		return value != null ? value : dft;
	}


	/**
	 * A fixed address, independent of the host entries above.
	 */
	public static String getApiHost() {
        return "http://api.shop.example";
	}

}
