package com.jd.kepler.nativelib.common.impl;

import com.jd.kepler.nativelib.common.base.ActivityHost;
import com.jd.kepler.nativelib.common.utils.HttpGroup;

/**
 * 默认效果监听
 */
public class RequestCacheHelper {
	/**
	 * 满足条件时为请求添加默认效果监听
	 */
	public static void attachCache(HttpGroup.RequestState requestState, HttpGroup.RequestParams requestParams) {
		ActivityHost host = requestState.getActivityHost();
		// Attaches only for requests that show progress and an existing activity host. The state's
		// container fills a missing one.
		if (requestParams.isShowProgress() && host != null) {
			DefaultEffectHttpListener listener = new DefaultEffectHttpListener(requestParams, host);
			if(listener.getContainer() == null) {
				listener.setContainer(requestState.getContainer());
			}
			requestParams.addCallback(listener);
		}
	}
}
