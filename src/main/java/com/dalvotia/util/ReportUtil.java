/*
 * Broadcasts one trace event for each call, carrying the caller's extra text and sent through the
 * application context, so it needs no Activity.
 */
package com.dalvotia.util;

import android.content.Intent;

import com.dalvotia.app.DalvotiaApplication;

public class ReportUtil {
	public static void reportStatisticsDevice(String strExtraInfo) {
		// Only receivers holding com.dalvotia.permission.self_broadcast get this; request_type is
		// always "3".
		String pType = "3";
		Intent traceintent = new Intent();
		traceintent.setAction("com.dalvotia.tracereceiver");
		traceintent.putExtra("request_type", pType);
		traceintent.putExtra("request_extra_info", strExtraInfo);
		// sendBroadcast returns at once; receivers get the intent later.
		DalvotiaApplication.context().sendBroadcast(traceintent,
				"com.dalvotia.permission.self_broadcast");
	}
}
