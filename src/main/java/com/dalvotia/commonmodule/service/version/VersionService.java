/*
 * Requests the latest app version: a single shared VersionService turns a VersionInfoBean into
 * request parameters and delivers a VersionModel parsed by VersionParser. Any exception during
 * parsing is reported as a common parse error, and transport errors pass through unchanged.
 */
package com.dalvotia.commonmodule.service.version;

import com.dalvotia.common.util.BeanToMap;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.version.VersionModel;
import com.dalvotia.commonmodule.parser.version.VersionParser;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.bean.version.VersionInfoBean;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;

import java.util.Map;

import org.json.JSONObject;

public class VersionService extends BaseService
{
	/**
	 * Created on the first getInstance call and reused afterwards; the constructor is private so
	 * getInstance is the only way in.
	 */
	private static VersionService mInstance = null;
	private VersionService(){}
	public static VersionService getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new VersionService();
		}
		
		return mInstance;
	}
	   
	public RequestInfo getLatestVersionInfo(VersionInfoBean versionInfoBean,final IServiceCallBack<VersionModel> iServiceCallBack)
	{
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>()
		{
			@Override
			public void onResponse(int token, JSONObject result)
			{
					// No errno check happens here; the whole response goes to VersionParser, and
					// whatever it throws becomes a parse error for the caller.
					try
					{
						iServiceCallBack.onSuccess(token, new VersionParser().parse(result));
					}
					catch (Exception e)
					{
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
					}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg)
			{
				iServiceCallBack.onFail(token, errMsg);
			}
		};
		
		Map<String,Object> params =BeanToMap.transBean2Map(versionInfoBean); 
		// A bean that BeanToMap cannot convert yields null and no request.
		if(params == null)
		{
			return null;
		}
		
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		RequestInfo requestInfo = jsonRequest.Create(RequestUrlType.URL_CHECK_VERSION,params,iRequestCallBack);
		return requestInfo;
	}
}
