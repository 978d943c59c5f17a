/*
 * Logs error and debug messages only when debugEnabled is on and both tag and message are
 * non-empty, with null counting as empty; nothing here turns the switch on.
 */
package com.jd.kepler.nativelib.helper;

import android.text.TextUtils;
import android.util.Log;

/**
 * 调试日志
 */
public class DebugLog {

	private static boolean debugEnabled = false;

	/**
	 * 日志-ERROR
	 */
	public static void logError(String tag, String msg) {
		if (debugEnabled & !TextUtils.isEmpty(tag) & !TextUtils.isEmpty(msg)) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 日志-DEBUG
	 */
	public static void logDebug(String tag, String msg) {
		if (debugEnabled & !TextUtils.isEmpty(tag) & !TextUtils.isEmpty(msg)) {
			Log.d(tag, msg);
		}
	}
	
}
