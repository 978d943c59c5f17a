/*
 * Reacts to each broadcast by reading the current network type, showing either an error toast or a
 * toast naming the type, then setting the shared HttpConstants.NET_TIME_OUT from that type so code
 * reading it afterwards gets a type-based timeout.
 */
package com.dalvotia.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalvotia.common.constant.HttpConstants;
import com.dalvotia.common.util.NetWorkUtils;
import com.dalvotia.app.utils.ToastUtils;
import com.dalvotia.commonlib.R;

public class NetWorkStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String type = NetWorkUtils.getNetWorkType(context);
		
		if("disconnect".equals(type) || "unknown".equals(type)){
			Log.d("netWorkChanged=========","Unable====================");
			ToastUtils.showStringResToast(context, R.string.net_state_error);
		}else{
			Log.d("netWorkChanged=========","type"+type);
			ToastUtils.showCharSequenceToast(context, context.getString(R.string.net_state, type));
		}
		
		// Runs in both branches, so a lost connection also resets the timeout.
		HttpConstants.NET_TIME_OUT = NetWorkUtils.getTimeOutByType(type);
	}
}
