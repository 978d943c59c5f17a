/*
 * Pays one order through Alipay. submit requests the trade from the pay server with this object as
 * the callback. onSuccess passes the trade's data to the SDK and turns the returned status into a
 * listener call, and onFail forwards the server error.
 */
package com.dalvotia.module.pay.basepay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.pay.PayService;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import org.json.JSONObject;

/**
 * Pays one order: fetches its trade from the pay server, hands it to the pay SDK and reports the
 * SDK's status to the listener (9000 paid, anything else an error with the SDK's memo).
 */
public class PayCore extends SimpleServiceCallBack<JSONObject> {

	private final Activity mActivity;
	private final String mOrderId;
	private final boolean mIsPackage;
	private PayFactory.PayResponseListener mListener;

	PayCore(Activity activity, String orderId, boolean isPackage) {
		mActivity = activity;
		mOrderId = orderId;
		mIsPackage = isPackage;
	}

	public void setPayResponseListener(PayFactory.PayResponseListener listener) {
		mListener = listener;
	}

	public void submit() {
		String tradeInfo = "alipay?orderId=" + mOrderId + "&uid=" + LoginUtils.getLoginUid() + (mIsPackage ? "&ispackage=1" : "");
		// This object is both the request's callback and the one handed to startRequest, so the
		// reply comes back to onSuccess or onFail below.
		NetRequestUtils.startRequest(PayService.getInstance().getAliPayTrade(tradeInfo, null, this), this);
	}

	@Override
	public void onSuccess(int token, JSONObject trade) {
		String result = new PayTask(mActivity).pay(trade.optString("data"), true);
		String status = between(result, "resultStatus={");
		if (mListener == null) {
			return;
		}
		if ("9000".equals(status)) {
			mListener.onSuccess(result);
		} else {
			// The memo is passed first and the status second.
			mListener.onError(between(result, "memo={"), status);
		}
	}

	@Override
	public void onFail(int token, ErrorMsg msg) {
		if (mListener != null) {
			mListener.onError(msg == null ? null : msg.getErrorMsg());
		}
	}

	private static String between(String text, String start) {
		int from = text.indexOf(start);
		// Returns the text between start and the next '}' after it: for
		// "resultStatus={9000};memo={}" and start "resultStatus={" it gives "9000"; a missing
		// start gives "".
		return from < 0 ? "" : text.substring(from + start.length(), text.indexOf('}', from));
	}
}
