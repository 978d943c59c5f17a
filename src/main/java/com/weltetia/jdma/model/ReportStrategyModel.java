/*
 * Holds the upload strategy for the reporting layer: for each network type ("wifi", "4g", "3g",
 * "2g") it keeps an upload interval and a record-count threshold in two maps. The constructor
 * fills both maps from the supplied defaults, and parse() later replaces, keeps or restores them
 * from a server response. Callers query isCountOverload, getPerCountByConditionType and
 * getPerSecondByConditionType with one of the network-type keys. The needUpload flag records
 * whether the last constructor or parse call changed the strategy.
 */
package com.weltetia.jdma.model;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportStrategyModel {
	public static final String NETWORK_TYPE_WIFI = "wifi";
	public static final String NETWORK_TYPE_2G = "2g";
	public static final String NETWORK_TYPE_3G = "3g";
	public static final String NETWORK_TYPE_4G = "4g";

	public static final String REPORT_TYPE = "bp.report";
	public static final String SEARCH_TYPE = "bp.search";

	public static final int DEFAULT_INTERVAL = 30;

	private Long defaultWifiReportSize;
	private Long defaultWifiInter;

	private Long defaultCommonInter;

	private Long default4GReportSize;
	private Long default4GInter;

	private Long default3GReportSize;
	private Long default3GInter;

	private Long default2GReportSize;
	private Long default2GInter;
	/**
	 * Raw text of the last strategy that parse() applied; it is set to the empty string when the
	 * local defaults are in force.
	 */
	public String reportStrategyStr = "";
	/**
	 * Upload interval per network-type key; a key missing here falls back to mDefaultInterval in
	 * getPerSecondByConditionType.
	 */
	private HashMap<String, Long> perSecondMap;
	/**
	 * Record-count threshold per network-type key; a key missing here reads as 0 and never counts
	 * as overloaded.
	 */
	private HashMap<String, Long> perCountMap;
	public static final String ST_HTTP_URL = "http://stat.shop.example/newyxapp.fcg";
	public static final String EX_HTTP_REPORT_URL = "http://stat.mall.example/exception_monitor/report";
	public static final String EX_HTTP_GETRULE_URL = "http://stat.shop.example/newyxapp.fcg";
	/**
	 * Groups ST_HTTP_URL and EX_HTTP_GETRULE_URL, which hold the same address.
	 */
	public static final String[] GETRULE_URL = { ST_HTTP_URL ,
			EX_HTTP_GETRULE_URL,
	};
	/**
	 * 当前默认数据间隔
	 */
	public long mDefaultInterval = 0;

	/**
	 * Set true by the constructor, by an empty parse() and by a "ret" 1 response; set false only
	 * by a "ret" 0 response.
	 */
	private boolean needUpload = false;

	/**
	 * Every interval argument must be non-null, because each one is unboxed when it is compared
	 * with mDefaultInterval.
	 */
	public ReportStrategyModel(Long wifi_inter, Long wifi_size, Long default4GInter, Long default4GSize,
			Long default3GInter, Long default3GSize, Long default2GInter, Long default2GSize) {
		if (perSecondMap == null) {
			perSecondMap = new HashMap<String, Long>();
		}
		if (perCountMap == null) {
			perCountMap = new HashMap<String, Long>();
		}

		perSecondMap.clear();
		perCountMap.clear();

		defaultWifiReportSize = wifi_size;
		defaultWifiInter = wifi_inter;
		this.default4GInter = default4GInter;
		this.default4GReportSize = default4GSize;
		this.default3GInter = default3GInter;
		this.default3GReportSize = default3GSize;
		this.default2GInter = default2GInter;
		this.default2GReportSize = default2GSize;

		// 设置默认时间间隔
		perSecondMap.put(NETWORK_TYPE_WIFI, defaultWifiInter);
		perSecondMap.put(NETWORK_TYPE_4G, default4GInter);
		perSecondMap.put(NETWORK_TYPE_3G, default3GInter);
		perSecondMap.put(NETWORK_TYPE_2G, default2GInter);

		// 设置默认条数间隔
		perCountMap.put(NETWORK_TYPE_WIFI, defaultWifiReportSize);
		// mDefaultInterval ends as the smallest of the four intervals, e.g. wifi 5, 4G 30, 3G 60,
		// 2G 120 gives 5.
		mDefaultInterval = defaultWifiInter;
		perCountMap.put(NETWORK_TYPE_4G, default4GReportSize);
		if (mDefaultInterval > default4GInter) {
			mDefaultInterval = default4GInter;
		}
		perCountMap.put(NETWORK_TYPE_3G, default3GReportSize);
		if (mDefaultInterval > default3GInter) {
			mDefaultInterval = default3GInter;
		}
		perCountMap.put(NETWORK_TYPE_2G, default2GReportSize);
		if (mDefaultInterval > default2GInter) {
			mDefaultInterval = default2GInter;
		}

		// Keeps that minimum so that an empty parse() can restore it after a server strategy has
		// changed mDefaultInterval.
		defaultCommonInter = mDefaultInterval;

		reportStrategyStr = "";
		setNeedUpdate(true);
	}

	/**
	 * True only when the key is known and size is strictly above its threshold: with a limit of
	 * 100, size 100 gives false and 101 gives true; an unknown key always gives false.
	 */
	public boolean isCountOverload(String key, long size) {
		boolean bool = false;
		if (perCountMap.containsKey(key)) {
			if (size > perCountMap.get(key)) {
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * Returns 0 for a key that is not in perCountMap.
	 */
	public long getPerCountByConditionType(String key) {
		long result = 0;
		if (perCountMap.containsKey(key)) {
			result = perCountMap.get(key);
		}
		return result;
	}

	/**
	 * Starts from mDefaultInterval so an unknown key still gets a usable interval.
	 */
	public long getPerSecondByConditionType(String key) {
		long result = mDefaultInterval;
		if (perSecondMap.containsKey(key)) {
			result = perSecondMap.get(key);
		}
		return result;
	}

	/**
	 * 策略解析 strInfo 上传策略： strInfo = "{ \"ret\": 1 ," + " \"wifiSz\" : \"1024\" ," +
	 * " \"wifiInt\" :  \"5\" , " + " \"g4Sz\" : \"100\" ," +
	 * " \"g4Int\" :  \"30\" ," + " \"g3Sz\" : \"0\" ," +
	 * " \"g3Int\" :  \"0\" ," + " \"g2Sz\" : \"0\" ," +
	 * " \"g2Int\" :  \"0\""+ "}"; 检索策略： "{ \"ret\": 0}"
	 * 
	 * @param strInfo
	 *            终端有策略则按照终端定义的来，若无策略则按照默认值上传/发起检索上传接口
	 * @return 策略更新成功与否 true: 策略更新成功 false:策略更新失败
	 */
	public synchronized boolean parse(String strInfo) {
		boolean isSucc = false;

		// "" 无策略则更新本地默认值
		if (TextUtils.isEmpty(strInfo)) {
			setNeedUpdate(true);

			// Rebuilds both maps from the constructor defaults and drops any server strategy.
			if (perSecondMap == null) {
				perSecondMap = new HashMap<String, Long>();
			}
			if (perCountMap == null) {
				perCountMap = new HashMap<String, Long>();
			}
			perSecondMap.put(NETWORK_TYPE_WIFI, defaultWifiInter);
			perSecondMap.put(NETWORK_TYPE_4G, default4GInter);
			perSecondMap.put(NETWORK_TYPE_3G, default3GInter);
			perSecondMap.put(NETWORK_TYPE_2G, default2GInter);
			perCountMap.put(NETWORK_TYPE_WIFI, defaultWifiReportSize);
			perCountMap.put(NETWORK_TYPE_4G, default4GReportSize);
			perCountMap.put(NETWORK_TYPE_3G, default3GReportSize);
			perCountMap.put(NETWORK_TYPE_2G, default2GReportSize);
			reportStrategyStr = strInfo;

			// 设置当前默认值
			mDefaultInterval = defaultCommonInter;
			// An empty or null input always succeeds.
			isSucc = true;
		} else {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(strInfo);
				// 无策略更新，按照上次策略更新（上传策略按照上次结束条件，若无则本地默认；
				// 检索策略按照上次检索原值）
				if (jsonObj.optInt("ret") == 0) {
					setNeedUpdate(false);
					isSucc = true;
					// 有策略更新，则终端更新并按照更新后的策略工作
				} else if (jsonObj.optInt("ret") == 1) {
					setNeedUpdate(true);

					// Wifi
					if (perSecondMap == null) {
						perSecondMap = new HashMap<String, Long>();
					}
					String interVal = jsonObj.optString("wifiInt");
					// A missing field reads as "" and becomes 0; a non-numeric value throws
					// NumberFormatException, which the JSONException handler below does not catch,
					// leaving the maps partly updated.
					Long timeWifi = Long.parseLong("".equals(interVal) ? "0" : interVal);
					perSecondMap.put(NETWORK_TYPE_WIFI, timeWifi);
					// Here mDefaultInterval is only raised, so after the four checks it is the
					// largest of its old value and the new intervals, e.g. old 5 with new 5, 0,
					// 30, 0 gives 30.
					if (mDefaultInterval < timeWifi) {
						mDefaultInterval = timeWifi;
					}

					// 3G

					interVal = jsonObj.optString("g3Int");
					Long time3G = Long.parseLong("".equals(interVal) ? "0" : interVal);
					perSecondMap.put(NETWORK_TYPE_3G, time3G);
					if (mDefaultInterval < time3G) {
						mDefaultInterval = time3G;
					}
					// 4G
					interVal = jsonObj.optString("g4Int");
					// A missing "g4Int" reuses the 3G interval just parsed, e.g. "g3Int" "20" with
					// no "g4Int" sets 4G to 20.
					Long time4G = Long.parseLong("".equals(interVal) ? time3G + "" : interVal);
					perSecondMap.put(NETWORK_TYPE_4G, time4G);
					if (mDefaultInterval < time4G) {
						mDefaultInterval = time4G;
					}
					// 2G
					Long time2G = Long.parseLong("".equals(jsonObj.optString("g2Int")) ? "0" : jsonObj.optString("g2Int"));
					perSecondMap.put(NETWORK_TYPE_2G, time2G);
					if (mDefaultInterval < time2G) {
						mDefaultInterval = time2G;
					}

					// -----------------------------------------------------
					if (perCountMap == null) {
						perCountMap = new HashMap<String, Long>();
					}
					perCountMap.put(NETWORK_TYPE_WIFI,
							Long.parseLong("".equals(jsonObj.optString("wifiSz")) ? "0" : jsonObj.optString("wifiSz")));
					Long count3G = Long.parseLong("".equals(jsonObj.optString("g3Sz")) ? "0" : jsonObj.optString("g3Sz"));
					perCountMap.put(NETWORK_TYPE_3G, count3G);

					// A missing "g4Sz" likewise reuses the 3G count.
					perCountMap.put(NETWORK_TYPE_4G, Long.parseLong("".equals(jsonObj.optString("g4Sz")) ? count3G + "" : jsonObj.optString("g4Sz")));
					perCountMap.put(NETWORK_TYPE_2G,
							Long.parseLong("".equals(jsonObj.optString("g2Sz")) ? "0" : jsonObj.optString("g2Sz")));

					reportStrategyStr = strInfo;
					isSucc = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				isSucc = false;
			}

		}

		return isSucc;
	}

	/**
	 * 是否需要更新策略
	 */
	public boolean isNeedUpdate() {
		return needUpload;
	}

	/**
	 * 设置是否需要更新策略
	 * @param needUpload
	 */
	public void setNeedUpdate(boolean needUpload) {
		this.needUpload = needUpload;
	}
}
