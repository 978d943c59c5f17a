/*
 * Broadcast receiver whose onReceive does nothing with the intents it gets.
 */
package com.dalvotia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FullDistrictReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
