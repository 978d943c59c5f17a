/*
 * Fetches the screen act list and delivers the parsed ActModel to the caller's callback.
 * getScreenAct sends md5 as the verify parameter through a JsonRequestManager. It wraps the
 * caller's callback so that a successful response is parsed with ActModelParser before onSuccess.
 * A parse failure is turned into onFail with the common parse error message.
 */
package com.dalvotia.module.advertise.service;

import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.module.advertise.module.ActModel;
import com.dalvotia.module.advertise.parser.ActModelParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: The service for the act
 * @File: ScreenActService.java
 * @Package com.dalvotia.module.advertise.service
 */
public class ScreenActService extends BaseService {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static ScreenActService mInstance = null;

	private ScreenActService() {}

	public static ScreenActService getInstance() {
		if (null == mInstance) {
			mInstance = new ScreenActService();
		}
		return mInstance;
	}

	public RequestInfo getScreenAct(final String md5,
			final IServiceCallBack<ActModel> callBack) {
		// With no callback, no request is created and the caller gets null.
		if (null == callBack)
			return null;

		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {
				ActModel model;
				try {
					ActModelParser parser = new ActModelParser();
					model = parser.parse(result);
				}
				catch (Exception e) {
					// Reports the parse failure through the same onFail path as network errors;
					// the return stops onSuccess from running without a model.
					onError(token, ErrorMsgUtil.getCommonParseErrorMsg());
					return;
				}
				callBack.onSuccess(token, model);
			}

			@Override
			public void onError(int errorCode, ErrorMsg error) {
				callBack.onFail(errorCode, error);
			}
		};

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("verify", md5);

		JsonRequestManager manager = new JsonRequestManager();

		// The returned RequestInfo comes from JsonRequestManager.Create for the URL_GETSCREEN
		// address.
		return manager.Create(
				NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_GETSCREEN),
				parameters, requestCallBack);
	}
}
