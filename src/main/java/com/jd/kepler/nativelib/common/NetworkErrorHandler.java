package com.jd.kepler.nativelib.common;

import android.widget.Toast;

import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.common.utils.HttpGroup;

/**
 * Subclasses supply onEnd; every error shows a short toast through
 * the web view service's application context.
 */
public abstract class NetworkErrorHandler implements HttpGroup.ReadyCallbacks {

	@Override
	public void onError(HttpGroup.HttpError error) {
		// 错误码 1 表示超时
		if (error.getErrorCode() == HttpGroup.HttpError.TIME_OUT) {
			Toast.makeText(KeplerApiManager.getWebViewService().getApplicatonContext(), "网络超时，请稍候再试。", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(KeplerApiManager.getWebViewService().getApplicatonContext(), "网络错误，请稍候再试。", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onReady(HttpGroup.RequestParamsMarker settings) {
	}

}
