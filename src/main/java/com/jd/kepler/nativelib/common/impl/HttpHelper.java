package com.jd.kepler.nativelib.common.impl;

import com.jd.kepler.nativelib.common.utils.HttpGroup;

/**
 * Defaults of a request before it is sent; requests go by host name, not by IP.
 */
public class HttpHelper {

	public static boolean useIp = false;

	/** A request that sets no timeout gets 20 seconds. */
	public static void applyDefaults(HttpGroup.RequestTask task) {
		HttpGroup.RequestParams params = task.getParams();
		if (params.getTimeout() <= 0) {
			params.setTimeout(20000);
		}
	}
}
