/*
 * Routes app-internal broadcasts through the Action enum: registerReceiver filters on a constant's
 * name and sendBroadcast stamps that name on the intent, so both sides must use the same constant.
 */
package com.dalvotia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class BroadcastReciverManager {
	public enum Action {
		ACTION_APP_FULLDISTRICT, ACTION_LOGIN_BIND_PHONE,ACTION_LOGIN_SUCCESS, ACTION_REFRESH_ACCOUNT,ACTION_REFRESH_SHOPPINGCART,ACTION_REFRESH_FEEDBACK
	}

	public static void registerReceiver(Context context, Action action, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action.toString());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a runtime receiver must declare whether it is exported; not exported
			// blocks broadcasts from other apps.
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
		context.unregisterReceiver(receiver);
	}

	/**
	 * Sends the given intent (or a new one if null) with the action's name as its action.
	 */
	public static void sendBroadcast(Context context, Action action, Intent intent) {
		if (intent != null) {
			intent.setAction(action.toString());
		} else {
			intent = new Intent(action.toString());
		}
		// With a null context nothing is sent; otherwise the intent is limited to this package.
		if (context != null) {
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

}
