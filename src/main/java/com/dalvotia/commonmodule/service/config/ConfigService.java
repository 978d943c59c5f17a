/*
 * Sends one request for the interface configuration, tagged with the device id and the logged-in
 * user id, and hands back the raw JSON response. The URL is built from the GET_INTERFACE_URL
 * request type and the given version code, and the same params map goes both into building that
 * URL and into the request itself.
 */
package com.dalvotia.commonmodule.service.config;

import android.content.Context;

import com.dalvotia.common.util.StatisticsUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigService extends BaseService {
	private static final String GET_INTERFACE_URL = "https://mb.shop.example/json.php?mod=main&act=getinterface_new&app=2&cfgver=";
	private static int mInfVersionCode;
	/**
	 * Static, with no instance state: a null callback returns null before any request, and on
	 * success the caller receives the whole response object, not just its data value.
	 */
	public static RequestInfo checkURLConfig(final Context context, int versionCode, final IServiceCallBack<JSONObject> iServiceCallBack) {
		if(iServiceCallBack == null)
			return null;
		IRequestCallBack<JSONObject> jsonObjectIRequestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("errno") == 0) {
						// errno 0 alone is not enough; an empty data value is reported as a data
						// error.
						if(ToolUtil.isEmptyList(jsonObject, "data")) {
							iServiceCallBack.onFail( token , ErrorMsgUtil.getCommNetDataErrorMsg());
						}else{
							iServiceCallBack.onSuccess(token,jsonObject);
						}
					} else {
						iServiceCallBack.onFail( token , ErrorMsgUtil.getCommServeDataErrorMsg(jsonObject));
					}

				} catch (JSONException e) {
					iServiceCallBack.onFail( token , ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail( token , ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}
		};
		Map<String, Object> params = new HashMap<>();
		params.put("deviceid", StatisticsUtils.getDeviceUid(context));
		// The login uid is sent as its decimal string.
		params.put("userid", String.valueOf(LoginUtils.getLoginUid()));
		JsonRequestManager jsonRequestManager = new JsonRequestManager();
		return jsonRequestManager.Create(NetRequestUtils.createRequestUrlInfo(RequestUrlType.GET_INTERFACE_URL, String.valueOf(versionCode), null, params),params, jsonObjectIRequestCallBack);
	}
}
