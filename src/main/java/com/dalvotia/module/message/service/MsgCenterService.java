/*
 * Builds JSON requests against two message endpoints: one fetches a message list and parses it
 * into entities, the other sends a status update and ignores the reply. Each method turns its bean
 * into a parameter map, wires a response callback and hands both to a request factory, returning
 * the request info for the caller to send. The list parser's default count is copied into a static
 * field shared by every caller.
 */
package com.dalvotia.module.message.service;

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
import com.dalvotia.module.message.bean.MessageBean;
import com.dalvotia.module.message.bean.MessageListBean;
import com.dalvotia.module.push.model.MsgEntity;
import com.dalvotia.module.push.parser.MessageParser;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class MsgCenterService extends BaseService
{
    /**
     * Overwritten by each list response that parses without throwing; a parse that throws leaves
     * the previous value in place.
     */
    public static int mDefaultNum = 0;

    public static RequestInfo getMsgList(MessageListBean msgInfo, final IServiceCallBack<ArrayList<MsgEntity>> serviceCallBack)
    {
    	IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>(){

			@Override
			public void onResponse(int token, JSONObject result) 
			{
				
				MessageParser mParser = new MessageParser();
				ArrayList<MsgEntity> msgEntities;
				try {
					msgEntities = mParser.parse(result);
					// Copied only after parse returns, so the count always comes from the same
					// response as the entities.
					mDefaultNum = mParser.mDefaultNum;
				} catch (Exception e) 
				{
					// A parse exception is reported as a server-data error built from the raw
					// result, not passed up as an exception.
					serviceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
					e.printStackTrace();
					return;
				}

               
                // A null list from the parser is treated as a failure rather than as an empty
                // success.
                if(msgEntities == null)
                {
                    serviceCallBack.onFail(token,ErrorMsgUtil.getCommServeDataErrorMsg(result));
                }
                else
                {
                    serviceCallBack.onSuccess(token, msgEntities);
                }				
				
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) 
			{
                // Transport errors reach the caller unchanged.
                serviceCallBack.onFail(token, errMsg);
			}
    		
    	};
		Map<String, Object> parms = BeanToMap.transBean2Map(msgInfo);
        // A bean that cannot be converted yields no request, and the caller gets null, so the
        // service callback is never called.
        if (parms == null) return null;
        IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
        return jsonRequest.Create(RequestUrlType.URL_GET_MESSAGES, parms, requestCallBack);
    }

    //update message status
    public static RequestInfo setMsgStatus(MessageBean msgInfo)
    {
    	// Both callbacks are empty, so the caller learns nothing of whether the status update
    	// succeeded.
    	IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>(){

			@Override
			public void onResponse(int token, JSONObject result) 
			{
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) 
			{
			}
    		
    	};
		Map<String, Object> parms = BeanToMap.transBean2Map(msgInfo);
        if (parms == null) return null;
        IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
        return jsonRequest.Create(RequestUrlType.URL_SET_MESSAGE_STATUS, parms, requestCallBack);
    }
}
