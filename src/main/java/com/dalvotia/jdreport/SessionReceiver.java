/*
 * Fires on each session alarm, builds the session request and starts it. On success the server id
 * is stored in JDReportSessionHelper, so later page-view reports carry it. The start, fail and
 * cancel handlers do nothing, so after a failed fetch the current id, or a locally generated one,
 * stays in use.
 */
package com.dalvotia.jdreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvotia.common.util.Log;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.util.NetRequestUtils;

public class SessionReceiver extends BroadcastReceiver {

    private String mSessionId;
    private RequestInfo mRequestInfo;
    private IServiceCallBack<SessionServiceModel> mSessionServiceCallBack = new IServiceCallBack<SessionServiceModel>() {
		
		@Override
		public void onSuccess(int serviceToken, SessionServiceModel result) {
			mSessionId = result.getSession_id();
        	// Replaces any locally generated id until the helper next clears its session.
        	JDReportSessionHelper.getInstance().setSession(mSessionId);
        	
        	Log.d("JDJD","SessionReceiver mSessionId="+mSessionId+" <-session信息");
		}
		
		@Override
		public void onStart(int token) {
			
		}
		
		@Override
		public void onFail(int serviceToken, ErrorMsg errorMsg) {
			
		}
		
		@Override
		public void onCancel(int serviceToken) {
			
		}
    };

    @Override
    public void onReceive(Context context, Intent intent) {
    	// The same callback object is given to the service and to startRequest.
    	mRequestInfo = JDReportSessionService.getInstance()
                .getJDReportRequestInfoSession(mSessionServiceCallBack);
    	NetRequestUtils.startRequest(mRequestInfo, mSessionServiceCallBack);
    	
    	Log.d("JDJD","SessionReceiver onReceive() 获取sessionid");
    }
}
