/*
 * Sends recharge and SMS verification-code requests as JSON calls through JsonRequestManager and
 * returns the RequestInfo that each call creates. Every method wraps the caller's IServiceCallBack
 * in an IRequestCallBack. That wrapper passes responses to onSuccess and errors to onFail with the
 * same token. The two instance methods are reached through a lazily created shared instance, and
 * the other three are static. URLs are built either by NetRequestUtils from path values or passed
 * straight as a RequestUrlType.
 */
package com.dalvotia.module.virtual.service;

import android.content.Context;
import android.text.TextUtils;

import com.dalvotia.common.util.StatisticsUtils;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.URLInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VirtualService extends BaseService{
	/**
	 * Shared instance, created on the first getInstance call and returned by every later call.
	 */
	private static VirtualService virtualService = null;
	public static VirtualService getInstance() {
		if(virtualService == null)
			virtualService = new VirtualService();
		return virtualService;
	}
	/**
	 * 提交充值的请求
	 * 
	 */
	public RequestInfo comitVirtualPay(Map<String, Object> mParam, String uid,
			final IServiceCallBack<JSONObject> serviceCallBack) {
		// 包装回调函数
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			// Passes the result through unchanged. serviceCallBack must be non-null, because it is
			// called without a check.
			@Override
			public void onResponse(int token, JSONObject result) {
				serviceCallBack.onSuccess(token, result);
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		// The uid and the parameters go into the URL info, and the same map is passed again as the
		// request parameters.
		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(
				RequestUrlType.URL_RECHARGE_MOBILE_PAYMENT, uid, null, mParam);
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		return jsonRequest.Create(urlInfo, mParam, requestCallBack);
	}
	/**
	 * 根据电话号码获取充值界面的信息
	 * 
	 */
	public RequestInfo getChargePhoneInfo(String phone ,final IServiceCallBack<JSONObject> serviceCallBack){
		// 包装回调函数
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				serviceCallBack.onSuccess(token, result);
			}
			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		// The phone number is the only value the URL is built from, and a null parameter map is
		// sent.
		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_RECHARGE_MOBILE_INFO,phone);
		return new JsonRequestManager().Create(urlInfo, null, requestCallBack);
	}
	/**
	 * 获得充值信息界面
	 */
	public static RequestInfo getRechargeInfo(
			final IServiceCallBack<JSONObject> serviceCallBack) {
		// 包装回调函数
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				serviceCallBack.onSuccess(token, result);
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		// Passes the URL type directly together with a null parameter map.
		return jsonRequest.Create(RequestUrlType.URL_RECHARGE_INFO, null,requestCallBack);
	}
	/**
	 * 根据电信卡号 供应商获取 充值选着信息
	 * 
	 */
	public static RequestInfo getMobileRechargeMoney(String card,String area,String operator,
			final IServiceCallBack<JSONObject> serviceCallBack) {
		// 包装回调函数
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				serviceCallBack.onSuccess(token, result);
			}
			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		// The three values are sent under the keys card, area and operator. A HashMap also keeps
		// null values.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("card", card);
		params.put("area", area);
		params.put("operator", operator);
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		return jsonRequest.Create(RequestUrlType.URL_RECHARGE_MOBILE_MONEY,params, requestCallBack);
	}
	/**
	 * 获取短信验证码
	 */
	public static RequestInfo getSMSCode(
			Context context, final Account account, String strMobile, final IServiceCallBack<JSONObject> serviceCallBack) {		
		// 包装回调函数
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				serviceCallBack.onSuccess(token, result);
			}
			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		
		// Concatenating with an empty string turns the uid into text whatever its type. account
		// must be non-null here.
		String uid = "" + account.getUid();
		String skey = account.getSkey();
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// The device identifier is sent under the key token, alongside the uid.
		params.put("token", StatisticsUtils.getDeviceUid(context));

		// exAppTag is added only when the account has an skey and LoginUtils holds no login skey.
		// Its value is the getTime33 result for that skey, turned into text.
		if(!TextUtils.isEmpty(skey) && TextUtils.isEmpty(LoginUtils.getLoginSkey())) {
			String exAppTag = String.valueOf(DalvotiaServiceConfig.getTime33(skey));
			if (!TextUtils.isEmpty(exAppTag)) {
				params.put("exAppTag", exAppTag);
			}
		}
		// The mobile key is added only for a non-empty number, so an empty or null strMobile
		// leaves it out.
		if(!TextUtils.isEmpty(strMobile))
			params.put("mobile", strMobile);
		
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		return jsonRequest.Create(RequestUrlType.URL_SMSCODE_GET, params, requestCallBack);
	}		

}
