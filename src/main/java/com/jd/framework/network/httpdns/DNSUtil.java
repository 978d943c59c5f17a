/*
 * Static front for HTTP DNS; init must run first to create the shared cache and handler. getIp
 * then fetches answers on a new thread and writes them into the cache that getIpFromMemoryCache
 * reads. A success resets the failure counter and each failure increments it; isAllowIpRequest
 * turns false once the counter passes 3.
 */
package com.jd.framework.network.httpdns;

import android.util.Log;

import com.android.volley.VolleyLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DNSUtil {

	private static String mHosts;
	private static String mParam;
	private static DNSMemoryCache memoryCache;
	private static HttpDnsHandler networkHandler;
	private static AtomicInteger failureCount = new AtomicInteger(0);
	private static AtomicBoolean isLoading = new AtomicBoolean(false);

	public DNSUtil() {
	}

	public static void init() {
		memoryCache = new DNSMemoryCache();
		networkHandler = new HttpDnsHandler();
	}

	public static IpModel getIpFromMemoryCache(String hosts) {
		IpModel ip = memoryCache.getDns(hosts);
		if (VolleyLog.DEBUG) {
			Log.d("httpDns", "get from memory:" + hosts + ":" + (ip == null ? null : ip.getIp()));
		}
		return ip;
	}

	/**
	 * dns请求 获取
	 */
	public static void getIp(final String hosts, final String param) {
		// 防止重复请求
		if (isLoading.compareAndSet(false, true) || !hosts.equals(mHosts) || !param.equals(mParam)) {
			mHosts = hosts;
			mParam = param;
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						List<IpModel> list = networkHandler.getDns(hosts, param);
						failureCount.set(0);
						memoryCache.updataCache(list);
					} catch (Exception e) {
						handleFailure(hosts, e);
					}
					// Cleared after success and failure alike, so the next call can start a load.
					isLoading.set(false);

				}
			});
			thread.start();
		}
	}

	private static void handleFailure(String hosts, Exception e) {

		int count = failureCount.incrementAndGet();
		if (VolleyLog.DEBUG) {
			Log.d("httpDns", "incrementAndGet:" + count);
		}
		final String url = HttpDnsConfig.REQUEST_URL + "?dn=" + hosts;
	}

	/**
	 * 设置服务端Vip
	 */
	public static void setDnsVip(String vip) {
		// Rewrites the shared URL that HttpNetworkRequests reads, so later lookups go to this
		// address.
		HttpDnsConfig.REQUEST_URL = "http://" + vip + "/d";
	}

	/**
	 * 是否允许IP 请求
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	private static boolean isAllowIpRequest() {
		if (VolleyLog.DEBUG) {
			Log.d("httpDns", "filureCount.get:" + failureCount.get());
		}
		if (failureCount.get() > 3) {
			return false;
		}
		return true;
	}

	/**
	 * 清空内存缓存
	 */
	public static void clearCache() {
		memoryCache.clear();
	}

	/**
	 * 清除单个dns内存缓存
	 */
	public static void clearCache(String dn) {
		memoryCache.clear(dn);
	}
}
