/*
 * Runs a WeChat sign-in in two phases. Login checks a WXLoginParamModel, registers a broadcast
 * receiver and sends a SendAuth request through the WeChat SDK. The reply later arrives as a
 * broadcast, and its code and state go to onWXLoginRespListener. That method compares the state
 * with the requested one, then startLogin posts the code to the WeChat login URL via loginNow. The
 * singleton keeps the param model, callback and service tag between the two phases, so Login must
 * run before a reply can be handled; loginFinish unregisters the receiver.
 */
package com.dalvotia.commonmodule.service.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dalvotia.common.util.Log;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.enums.LogTag;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.login.LoginParamModel;
import com.dalvotia.commonmodule.model.login.WXLoginParamModel;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXLoginService extends BaseLoginService implements
		IWXLoginRespListener {

	private LoginParamModel mLoginParamModel;
	private LoginCallBack mLoginCallBack;
	private int mServiceTag;
	/**
	 * Created on the first getInstance call and reused afterwards, so every factory call shares
	 * one instance and its stored login state.
	 */
	private static WXLoginService mInstance;
	private Context mContext = null;

	private WXLoginService() {
		// The context is read once, when the single instance is built.
		mContext = DalvotiaServiceConfig.mContext;
	}

	public static WXLoginService getInstance() {
		if (mInstance == null) {
			mInstance = new WXLoginService();
		}
		return mInstance;
	}

	@Override
	public void Login(final int serviceTag, LoginParamModel loginParamModel,
			final LoginCallBack loginCallBack) {
		// Registration happens on every call, including calls that then fail validation;
		// loginFinish is the counterpart that unregisters the receiver.
		registerWXLoginRespBroadcastReceiver(mContext);

		if (loginParamModel == null) {
			if (loginCallBack != null) {
				loginCallBack.onFail(serviceTag, getLoginParamsError());
			}
			return;
		}
		mServiceTag = serviceTag;
        mLoginParamModel = loginParamModel;
		// A null callback leaves the previously stored callback in place, so a later reply may
		// report to an earlier caller.
		if (loginCallBack != null) {
			this.mLoginCallBack = loginCallBack;
		}

		if (loginParamModel instanceof WXLoginParamModel) {
			WXLoginParamModel wxLoginParamModel = (WXLoginParamModel) loginParamModel;
			String scope = wxLoginParamModel.getSendAuthReqScope();
			String state = wxLoginParamModel.getSendAuthReqState();
			// Both values are required; the state is kept so the reply's state can be matched
			// against it in onWXLoginRespListener.
			if (TextUtils.isEmpty(scope) || TextUtils.isEmpty(state)) {
				if (loginCallBack != null) {
					loginCallBack.onFail(serviceTag, getLoginParamsError());
				}
				return;
			}
			// 注册APPID 传入当前context
			IWXAPI pWechatApi = WXAPIFactory.createWXAPI(mContext,
					"WECHAT_APP_ID");
			SendAuth.Req pReq = new SendAuth.Req();
			pReq.scope = scope;
			pReq.state = state;
			pWechatApi.sendReq(pReq);
			Log.d(LogTag.Login + "WXService", "sendReq");
		} else {
			if (loginCallBack != null) {
				loginCallBack.onFail(serviceTag, getLoginParamsError());
			}
		}
	}

	/**
	 * Expects the response code and state that onWXLoginRespListener has just set on the model;
	 * only the code is sent to the server.
	 */
	private void startLogin(int serviceTag, LoginParamModel loginParamModel,
			LoginCallBack loginCallBack) {
		
		if (loginParamModel == null
				|| ((WXLoginParamModel) loginParamModel).getSendAuthRespCode() == null
				|| ((WXLoginParamModel) loginParamModel).getSendAuthRespState() == null) {
			if (loginCallBack != null) {
				loginCallBack.onFail(serviceTag, getLoginParamsError());
			}
			return;
		}
		Log.d(LogTag.Login + "WXService", "startLogin");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code",
				((WXLoginParamModel) loginParamModel).getSendAuthRespCode());
		loginNow(serviceTag, loginCallBack, NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_WECHAT_LOGIN),
				params);
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.Wechat;
	}

	@Override
	public void loginFinish() {
		unregisterWXLoginRespBroadcastReceiver(mContext);
	}

	// 设置请求返回广播
	private BroadcastReceiver mWXLoginRespBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing errCode defaults to 0, but a missing type defaults to -1, so an intent
			// without a type never passes the check below.
			int errCode = intent.getIntExtra("errCode", 0);
			int type = intent.getIntExtra("type", -1);
			String code = intent.getStringExtra("code");
			String state = intent.getStringExtra("state");
			Log.d(LogTag.Login + "WXService", "mWXLoginRespBroadcastReceiver");
			// Only type 1 with errCode 0 continues; any other reply is dropped without telling the
			// callback.
			if (type == 1 && errCode == 0) {
				onWXLoginRespListener(code, state);
			}
		}
	};

	/**
	 * 注册广播接收器
	 * 
	 * @param context
	 */
	private void registerWXLoginRespBroadcastReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalvotia.wxloginreceiver");
		context.registerReceiver(mWXLoginRespBroadcastReceiver, intentFilter);
	}

	/**
	 * 注销广播接收器
	 * 
	 * @param context
	 */
	private void unregisterWXLoginRespBroadcastReceiver(Context context) {
		context.unregisterReceiver(mWXLoginRespBroadcastReceiver);
	}

	@Override
	public void onWXLoginRespListener(String code, String state) {
		// A null model means Login never stored one, so the reply cannot be matched to a request.
		if (mLoginParamModel == null)
		{
			if (mLoginCallBack != null) {
				mLoginCallBack.onFail(mServiceTag, getLoginParamsError());
			}
			return;
		}
		String reqState = ((WXLoginParamModel) mLoginParamModel).getSendAuthReqState();
		// A reply whose state differs from the requested state is only logged and ends the flow
		// with no callback.
		if (reqState == null || !reqState.equals(state)) {
			Log.d(LogTag.Login + "WXService", "state mismatch");
			return;
		}
		((WXLoginParamModel) mLoginParamModel).setSendAuthRespCode(code);
		((WXLoginParamModel) mLoginParamModel).setSendAuthRespState(state);
		startLogin(mServiceTag, mLoginParamModel, mLoginCallBack);
	}

}
