/*
 * Turns a portal bean into request parameters, sends them as a JSON request to the
 * URL_MSGOP_SPLASH endpoint, and reports the outcome through a service callback. The response
 * callback reads errno. On zero it hands the JSON to the supplied parser and passes the model to
 * onSuccess. On any other value, or when reading or parsing throws, it calls onFail. Transport
 * errors are forwarded unchanged. getInstance lazily creates one shared instance.
 */
package com.dalvotia.module.portal.service;

import com.dalvotia.common.util.BeanToMap;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.module.portal.bean.PortalBean;
import com.dalvotia.module.portal.model.PortalInfoModel;
import com.dalvotia.module.portal.parser.UpdatePortalParser;

import java.util.Map;

import org.json.JSONObject;

public class PortalService extends BaseService {

	private PortalService() {}
	
	private static PortalService portalService = null;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the private
	 * constructor leaves this as the only way to obtain one.
	 */
	public static PortalService getInstance()
	{
		if(portalService == null)
		{
			portalService = new PortalService();
		}
		return portalService;
	}
	
	public RequestInfo updatePortalInfoService(PortalBean portalBean,final UpdatePortalParser aPortalParser, final IServiceCallBack<PortalInfoModel> serviceCallBack) {
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>(){
			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					// getInt throws when errno is absent or not numeric, so such a reply ends in
					// the catch and is reported as a parse error, not a server error.
					int errorno = result.getInt("errno");
			        if (errorno == 0){
						PortalInfoModel portalInfoModel = aPortalParser.parse(result);
						serviceCallBack.onSuccess(token,portalInfoModel);
			        } else {
			        	serviceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
			        }
				} catch (Exception e) {
					// Covers failures from both reading errno and the parser, so a malformed
					// success reply still reaches onFail.
					serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token,ErrorMsg errMsg) {
				serviceCallBack.onFail(token,errMsg);
			}
			
		};
		
		Map<String, Object> mpParam = BeanToMap.transBean2Map(portalBean);
		// If the bean cannot be converted, no request is built, the caller receives null, and
		// serviceCallBack is never invoked.
		if(null == mpParam)return null;
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		return jsonRequest.Create(RequestUrlType.URL_MSGOP_SPLASH, mpParam, requestCallBack);
	}
	
}
