/*
 * Shared constants for UTF-8, a retry count and millisecond timeouts, plus a timestamp formatter.
 */
package com.weltetia.jdma.common.utils;

public class CommonUtil {
	public static final String UTF8 = "utf-8";
	public static final int RETRY_NUM = 3;
	public static final int CONN_TIMEOUT = 10 * 1000;
	public static final int POST_TIMEOUT = 30 * 1000;

	/*
	 * 获取当前时间戳
	 */

	public static String getCurrentMicrosecond() {
		// Milliseconds become seconds with six decimals, e.g. 1500 ms gives "1.500000".
		return "" + String.format("%.6f", Double.valueOf((System.currentTimeMillis() + 0.0) / 1000.0));
	}
}
