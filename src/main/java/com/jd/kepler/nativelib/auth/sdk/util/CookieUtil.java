/*
 * Copies cookies into the WebView CookieManager before a page loads. syncCookies filters the url
 * and reduces it to an http host url. It then builds app cookies from the url's stored cookies,
 * the SharedPrefs token, key and secret, and device details, clears every cookie, and writes back
 * the app cookies and the main-site cookies.
 */
package com.jd.kepler.nativelib.auth.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class CookieUtil {
	public CookieManager cookieManager = null;
	public Context context;
	public CookieUtil(Context context) {
		try{
		cookieManager = CookieManager.getInstance();
		deviceUtil = new DeviceUtil();
		this.context = context;
		}catch(Exception ex){
			StringUtils.logThrowable(ex.fillInStackTrace());
		}
	}

	/**
	 * Returns true on every path, even after an exception is caught and logged.
	 */
	public boolean syncCookies(Context context, String url,boolean isHttps_key) {
		try{
		if (!this.checkCookie(url))
			return true;

		// Null urls and auth-host urls, over http or https, get no cookies.
		if (url == null
				|| url.startsWith("http://auth.shop.example")
				|| url.startsWith("https://auth.shop.example")) {// 授权页不写入cookie
			return true;
		}

		 String host = StringUtils.getHost2(url);

		// Only the main site's and the SDK's (jd.com) domains and their subdomains receive these cookies.
		if (!url.startsWith("file:/")) {
			// A null host becomes "", which matches no allowed domain, so the method returns
			// without writing. file:/ urls skip this check.
			String lowerHost = host == null ? "" : host.toLowerCase(Locale.US);
			if (!lowerHost.equals("shop.example") && !lowerHost.endsWith(".shop.example")
					&& !lowerHost.equals("jd.com") && !lowerHost.endsWith(".jd.com")) {
				return true;
			}
		}

		// 统一使用http地址
		if (url.startsWith("http://")) {
			url = "http://" + host;
		}
		if (url.startsWith("https://")) {
			url = "http://" + host;
		}

		if (url.startsWith("file:/")) {
			url = "http://app.shop.example";
		}

		ArrayList<String> appCookies = this.getCookieList(url,isHttps_key);
		// Read before removeAllCookie below, which would otherwise erase the main-site cookies
		// that are written back afterwards.
		String siteCookie = cookieManager.getCookie("www.shop.example");// 获取主站cookie
		if (appCookies != null) {
			CookieSyncManager cm = null;

			cm = CookieSyncManager.createInstance(context);
			cm.startSync();
			cm.sync(); // 同步

			cookieManager.setAcceptCookie(true);
			// Clears every cookie in the store, not only this url's; the app and site lists built
			// above are all that gets written back.
			cookieManager.removeAllCookie();// 移除所有COOKIE

			ArrayList<String> siteCookies = this.toCookieList(this.parseCookies(siteCookie));

			for (int i = 0; i < appCookies.size(); i++) {

				// The match is on the whole name=value string, so an app cookie with the same name
				// but another value is still written.
				if (!siteCookies.contains(appCookies.get(i))) {
					cookieManager.setCookie(url, appCookies.get(i));
				}
			}

			for (int i = 0; i < siteCookies.size(); i++) {
				// Site cookies are written last and scoped to the shop.example domain with path /.
				cookieManager.setCookie(url, siteCookies.get(i)+";Domain=shop.example;Path=/");
			}
			
			 cm.sync();
			 
			 cm.stopSync();
		}

		return true;
		}catch(Exception ex){
			StringUtils.logThrowable(ex.fillInStackTrace());
		}
		return true;
	}

	private boolean checkCookie(String url) {
		try{
		String userCookie = this.cookieManager.getCookie(url);
		SharedPrefs.getInstance().getString2(context, "token");
		SharedPrefs.getInstance().getString2(context, "appkey");
		this.parseCookies(userCookie);
		return true;
		}catch(Exception ex){
			StringUtils.logThrowable(ex.fillInStackTrace());
		}
		return true;
	}

	/**
	 * Splits on ";" and then at the first "=", trimming only the key, so "a=1; b=x=y" maps a to 1
	 * and b to x=y. Pieces without "=" are dropped.
	 */
	private HashMap<String, String> parseCookies(String cookieStr) {

		HashMap<String, String> cookieMap = new HashMap<String, String>();
		try{
		if (cookieStr != null && !"".equals(cookieStr)) {

			String[] cks = cookieStr.split(";");
			if (cks != null) {
				for (int i = 0; i < cks.length; i++) {
					if (cks[i] != null && cks[i].indexOf("=") >= 0) {
						String key = cks[i].substring(0, cks[i].indexOf("="));
						String value = cks[i].substring(cks[i].indexOf("=") + 1);
						if (key != null)
							cookieMap.put(key.trim(), value);
					}
				}
			}
		}
		}catch(Exception ex){
			StringUtils.logThrowable(ex.fillInStackTrace());
		}

		return cookieMap;

	}

	/**
	 * Adds strKey when absent. When present with a different value, it keeps the old value if
	 * keepOldValue is set and otherwise replaces it. Returns the same map.
	 */
	private HashMap<String, String> putCookieValue(HashMap<String, String> cookieMap, String strValue, String strKey,boolean keepOldValue) {

		try{
		
		if (cookieMap.containsKey(strKey)) {
			String value = cookieMap.get(strKey);
			if (!strValue.equals(value)) {
				if (cookieMap.containsKey(strKey))
					cookieMap.remove(strKey);
				cookieMap.put(strKey, keepOldValue ? value : strValue);
			}
		} else
			cookieMap.put(strKey, strValue);
		
		}catch(Exception ex){
			StringUtils.logThrowable(ex.fillInStackTrace());
		}

		return cookieMap;
	}

	private ArrayList<String> toCookieList(HashMap<String, String> cookieMap) {

		ArrayList<String> cookieList = new ArrayList<String>();
		try {
			for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
				cookieList.add(entry.getKey().toString() + "="
						+ entry.getValue().toString());
			}
		} catch (Exception e) {
			StringUtils.logThrowable(e.fillInStackTrace());
		}
		return cookieList;
	}

	/**
	 * Starts from the url's existing cookies and, since every call passes keepOldValue false,
	 * overrides them with the stored credentials and encoded device fields. If a step throws,
	 * entries added before it are kept.
	 */
	private ArrayList<String> buildCookieList(String userCookie, String token,
			String appKey, String secret) {

		HashMap<String, String> cookieMap = this.parseCookies(userCookie);
			try{
			cookieMap = this.putCookieValue(cookieMap, token, "token",false);
			cookieMap = this.putCookieValue(cookieMap, appKey, "appkey",false);
			cookieMap = this.putCookieValue(cookieMap, secret, "keysecret",false);
			String model = deviceUtil.getBrand(LoginUrls.getAppContext()) + "_" +
					deviceUtil.getModel(LoginUrls.getAppContext());
			cookieMap = this.putCookieValue(cookieMap, StringUtils.encode(model),"devicemodel",false);
			cookieMap = this.putCookieValue(cookieMap, StringUtils.encode("android"), "os",false);
			cookieMap = this.putCookieValue(cookieMap, StringUtils.encode(deviceUtil.getOsVersion(LoginUrls.getAppContext())),"osversion",false);
			cookieMap = this.putCookieValue(cookieMap, StringUtils.encode(deviceUtil.getVersionName(LoginUrls.getAppContext())+"_"+deviceUtil.getVersionCode(LoginUrls.getAppContext())),"appversion",false);
			cookieMap = this.putCookieValue(cookieMap, StringUtils.encode("1.0.0"),"version",false);
			cookieMap = this.putCookieValue(cookieMap, StringUtils.encode(deviceUtil.getImei(LoginUrls.getAppContext())),"imei",false);
			cookieMap = this.putCookieValue(cookieMap,
					StringUtils.encode(deviceUtil.getMacAddress2(LoginUrls.getAppContext())), "mac",false);
			}catch(Exception ex){
				StringUtils.logThrowable(ex.fillInStackTrace());
			}
		return this.toCookieList(cookieMap);
	}

	/**
	 * Returns an empty list if any read or the build throws, since cookieList is only replaced at
	 * the end.
	 */
	private ArrayList<String> getCookieList(String url,boolean isHttps_key) {
		ArrayList<String> cookieList = new ArrayList<String>();
		try {			
			String userCookie = cookieManager.getCookie(url);
			String token = SharedPrefs.getInstance().getString2(context, "token");
			String appKey = SharedPrefs.getInstance().getString2(context, "appkey");
			String secret = SharedPrefs.getInstance().getString2(context, "keysecret");
			cookieList = this.buildCookieList(userCookie, token, appKey, secret);
		} catch (Exception ex) {
			StringUtils.logThrowable(ex.fillInStackTrace());
		}
		return cookieList;
	}

	public DeviceUtil deviceUtil;
	
	/**
	 * 将Cookie字符串合并入HashMap
	 * @param cookieMap HashMap<String, String>
	 * @param cookieStr String
	 * @return HashMap<String, String>
	 */
	public static HashMap<String, String> mergeCookieString(HashMap<String, String> cookieMap, String cookieStr) {
		// A null map gives null and an empty string returns the map unchanged; otherwise the given
		// map is modified and returned.
		if (cookieMap == null)
			return null;
		if (TextUtils.isEmpty(cookieStr))
			return cookieMap;
		
		String[] cookies = cookieStr.split(";");
		for (String cookie : cookies) {
			if (TextUtils.isEmpty(cookie))
				continue;
			String[] keyAndValue = cookie.split("=");
			// Only pieces splitting into exactly two non-empty parts are kept, keys untrimmed, so
			// "a=1; b=2;c=;d=e=f" adds a and " b".
			if (2 != keyAndValue.length || TextUtils.isEmpty(keyAndValue[0]) || TextUtils.isEmpty(keyAndValue[1]))
				continue;
			cookieMap.put(keyAndValue[0], keyAndValue[1]);
		}
		return cookieMap;
	}
	
	/**
	 * 将Cookie HashMap按<name>=<value>[;<name>=<value>]...格式拼接
	 * @param cookies
	 * @return
	 */
	public static String joinCookies(HashMap<String, String> cookies) {
		String ret = "";
		if (null != cookies && !cookies.isEmpty()) {
			
			Iterator<Map.Entry<String, String>> iterator = cookies.entrySet().iterator();
			StringBuilder sBuilder = new StringBuilder();
			Map.Entry<String, String> entry;
			while (iterator.hasNext()) {
				entry = iterator.next();
				sBuilder.append(entry.getKey());
				sBuilder.append('=');
				sBuilder.append(entry.getValue());
				sBuilder.append(';');
			}
			
			// Drops the trailing ";", so a map of a to 1 and b to 2 gives "a=1;b=2" in HashMap
			// order. A null or empty map gives "".
			ret = sBuilder.substring(0, sBuilder.length() - 1);
		}
		return ret;
		
	}
}
