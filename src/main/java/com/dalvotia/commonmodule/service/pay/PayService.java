/*
 * Builds payment-related JSON requests through JsonRequestManager: a pay-type list lookup that is
 * cached per shipping type and product list, an Alipay version check, and trade requests for
 * several payment channels. Each method wraps the caller's IServiceCallBack in an IRequestCallBack
 * that treats a nonzero errno as a failure and otherwise passes on the parsed or raw JSON. Results
 * arrive only through the callbacks, while the returned RequestInfo stands for the request. The
 * pay-type cache is a static map shared by all callers, and nothing in the class removes entries
 * from it.
 */
package com.dalvotia.commonmodule.service.pay;

import android.text.TextUtils;

import com.dalvotia.common.util.Log;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.login.WxInfoModel;
import com.dalvotia.commonmodule.model.pay.PayTypeModel;
import com.dalvotia.commonmodule.parser.pay.PayTypeParser;
import com.dalvotia.commonmodule.parser.pay.WXPayInfoParser;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.URLInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayService extends BaseService {
	private static PayService mInstance = null;
	/**
	 * Keys are "shippingTypeId:productIds", so 3 with "12,15" gives "3:12,15"; an entry is added
	 * only after a successful parse.
	 */
	private  static HashMap<String, ArrayList<PayTypeModel>> cache = new HashMap<String, ArrayList<PayTypeModel>>();
	private PayService() {

	}

	public static PayService getInstance() {
		if (mInstance == null) {
			mInstance = new PayService();
		}
		return mInstance;
	}

	public RequestInfo getPayTypeList(int shippingTypeId,String productIds,
			final IServiceCallBack<ArrayList<PayTypeModel>> serviceCallBack) {
		final String key = shippingTypeId + ":" + productIds;
		ArrayList<PayTypeModel> piece = cache.get(key);
		RequestInfo info ;
		// On a cache hit no network request is made, and the callback runs synchronously before
		// the method returns, with the token of a freshly built RequestInfo.
		if (piece != null) {
			info = new RequestInfo();
			serviceCallBack.onSuccess(info.getRequestToken(), piece);
		} else {
			IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

				@Override
				public void onResponse(int token, JSONObject result) {
					try {
						// getInt throws a JSONException when errno is absent, which sends a
						// missing errno down the parse-error path rather than the server-error
						// path.
						if (result.getInt("errno") != 0) {
							serviceCallBack.onFail(token,
									ErrorMsgUtil
											.getCommServeDataErrorMsg(result));
						} else {
							PayTypeParser mPayTypeParser = new PayTypeParser();
							ArrayList<PayTypeModel> models = mPayTypeParser
									.parse(result.getJSONObject("data"));
							// The list stored in the cache is the same object handed to the
							// callback, so changes the caller makes to it also show up on later
							// cache hits.
							cache.put(key, models);
							serviceCallBack.onSuccess(token,
									models);
						}
					} catch (JSONException e) {
						serviceCallBack.onFail(token,
								ErrorMsgUtil.getCommonParseErrorMsg());
					} catch (Exception e) {
						serviceCallBack.onFail(token,
								ErrorMsgUtil.getCommonParseErrorMsg());
					}
				}

				@Override
				public void onError(int token, ErrorMsg errMsg) {
					serviceCallBack.onFail(token, errMsg);
				}
			};
			// The logged-in uid and the params are both given to createRequestUrlInfo, and the
			// same params map is also passed to Create.
			long uid = LoginUtils.getLoginUid();
			Map<String, Object> params = new HashMap<String, Object>();
			// String concatenation sends both values as strings; a null productIds becomes the
			// text "null", in the cache key as well.
			params.put("shippingtype", "" + shippingTypeId);
			params.put("products", ""+productIds);

			URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(
					RequestUrlType.URL_ORDER_SHIP_PAYTYPE,
					String.valueOf(uid), null, params);
			IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
			info = jsonRequest.Create(urlInfo, params, requestCallBack);
		}
		return info;
	}

	public RequestInfo checkAliPayVersion(final String requestData,
			final IServiceCallBack<JSONObject> serviceCallBack) {
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {
				Log.d("ThirdPay checkAliPayVersion", result.toString());
				// optInt falls back to -1, so a reply without errno is reported as a server-data
				// failure instead of throwing.
				if (result.optInt("errno", -1) != 0) {
					serviceCallBack.onFail(token,
							ErrorMsgUtil.getCommServeDataErrorMsg(result));
				} else {
					serviceCallBack.onSuccess(token, result);
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
				// The log line is written after the caller has already been notified.
				Log.d("ThirdPay checkAliPayVersion", "onError");
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("requestData", requestData);

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		return jsonRequest.Create(
				NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_MSP_ALIPAY,
						null, null, params), params, requestCallBack);
	}

	/**
	 * Sends no parameters at all; tradeInfo is the only input and goes to createRequestUrlInfo
	 * with the same URL type that the Alipay and WeChat trade requests use.
	 */
	public RequestInfo getCFTPayTrade(
			final String tradeInfo,
			final IServiceCallBack<JSONObject> serviceCallBack) {
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {
				if (result.optInt("errno", -1) != 0) {
					serviceCallBack.onFail(token,
							ErrorMsgUtil.getCommServeDataErrorMsg(result));
				} else {
					serviceCallBack.onSuccess(token, result);
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		return jsonRequest.Create(NetRequestUtils.createRequestUrlInfo(
				RequestUrlType.URL_PAY_TRADE, tradeInfo, null,
				null), null, requestCallBack);
	}

	public RequestInfo getAliPayTrade(
			final String tradeInfo,
			final String extern_token,
			final IServiceCallBack<JSONObject> serviceCallBack) {
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {
				if (result.optInt("errno", -1) != 0) {
					serviceCallBack.onFail(token,
							ErrorMsgUtil.getCommServeDataErrorMsg(result));
				} else {
					serviceCallBack.onSuccess(token, result);
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		// The token is added only when it is non-empty; otherwise an empty map is sent.
		if (!TextUtils.isEmpty(extern_token)) {
			params.put("extern_token", extern_token);
		}
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		return jsonRequest.Create(NetRequestUtils.createRequestUrlInfo(
				RequestUrlType.URL_PAY_TRADE, tradeInfo, null,
				params), params, requestCallBack);

	}

	public RequestInfo getWXPayTrade(
			final String tradeInfo,
			final Long timestamp,
			final String nonceStr,
			final IServiceCallBack<WxInfoModel> serviceCallBack) {
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					if (result.getInt("errno") != 0) {
						// The error message is built with the "data" key variant, unlike the other
						// methods here, which use the single-argument form.
						serviceCallBack.onFail(
								token,
								ErrorMsgUtil.getCommServeDataErrorMsg(result,
										"data"));
					} else {
						// A successful reply is parsed from its "data" object into a WxInfoModel;
						// a missing "data" object throws a JSONException and is reported as a
						// parse error.
						WXPayInfoParser mParser = new WXPayInfoParser();
						serviceCallBack.onSuccess(token,
								mParser.parse(result.getJSONObject("data")));
					}
				} catch (JSONException e) {
					serviceCallBack.onFail(token,
							ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					serviceCallBack.onFail(token,
							ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the same literal app id string that WXLoginService passes to createWXAPI.
		params.put("appid", "WECHAT_APP_ID");
		// String.valueOf on a null Long yields the text "null" rather than throwing.
		params.put("time_stamp", String.valueOf(timestamp));
		params.put("nonce_num", nonceStr);
		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(
				RequestUrlType.URL_PAY_TRADE, tradeInfo, null, params);
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		return jsonRequest.Create(urlInfo, params, requestCallBack);
	}
}
