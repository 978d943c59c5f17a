/*
 * Looks up connectivity through the application context from ApplicationProxy.
 */
package com.jd.kepler.nativelib.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jd.kepler.nativelib.common.base.ApplicationProxy;

public class NetworkUtils {

	/** "wifi", the mobile network's subtype name, or "none". */
	public static String getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) ApplicationProxy.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service, no active network, or a network that is not connected
		// all give "none".
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type other than Wi-Fi reports its subtype name, for example "LTE".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
	}
}
