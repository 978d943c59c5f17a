/*
 * Holds HTTP header names and a mutable, app-wide network timeout defaulting to 8000.
 */
package com.dalvotia.common.constant;

public class HttpConstants {
	public static final String CACHE_CONTROL = "cache-control";
	public static final String EXPIRES       = "expires";
	public static int NET_TIME_OUT           = 8000;
}
