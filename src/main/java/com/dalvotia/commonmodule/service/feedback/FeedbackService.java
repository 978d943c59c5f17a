/*
 * Builds feedback requests: each public method wraps the caller's IServiceCallBack in an
 * IRequestCallBack, collects string parameters and passes both with a RequestUrlType to
 * JsonRequestManager.Create, returning the RequestInfo it gives back. Responses are judged by
 * their errno field: zero leads to success, with parsing for the type and history results, while a
 * non-zero errno, a JSON error or any other exception leads to onFail. Callers get the object
 * through getInstance, which creates one instance lazily and then reuses it.
 */
package com.dalvotia.commonmodule.service.feedback;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.feedback.FeedbackPageModel;
import com.dalvotia.commonmodule.model.feedback.FeedbackTypeModel;
import com.dalvotia.commonmodule.parser.feedback.FeedbackPackageParser;
import com.dalvotia.commonmodule.parser.feedback.FeedbackTypeParser;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackService extends BaseService {

	/**
	 * Set by the first getInstance call and returned by every later one; the private constructor
	 * keeps other classes from creating more.
	 */
	private static FeedbackService mInstance = null;
	
	private FeedbackService(){}
	
	public static FeedbackService getInstance(){
		if(null == mInstance){
			mInstance = new FeedbackService();
		}
		
		return mInstance;
	}
	
	/**
	 * Requests the list of feedback types. When the callback is null it returns null and never
	 * calls JsonRequestManager.Create, since every outcome is reported only through that callback.
	 */
	public RequestInfo getFeedbackType(final IServiceCallBack<ArrayList<FeedbackTypeModel>> iServiceCallBack){
		RequestInfo request = null;
		
		if(null != iServiceCallBack){
			IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>(){
				@Override
				public void onResponse(int requestCode, JSONObject response) {
					try {
						// getInt throws JSONException when errno is absent or not numeric, and the
						// catch below turns that into the common parse error.
						int errno = response.getInt("errno");
						if(errno == 0)
						{
							// A zero errno is still a failure when ToolUtil.isEmptyList reports
							// the data entry empty; the caller then gets the network-data error
							// message instead of an empty list.
							if (ToolUtil.isEmptyList(response,"data")) {
								iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommNetDataErrorMsg());
							}else {
								FeedbackTypeParser parser = new FeedbackTypeParser();
								ArrayList<FeedbackTypeModel> result = parser.parse(response);
								iServiceCallBack.onSuccess(requestCode, result);
							}
						}else {
							iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommServeDataErrorMsg(response));
						}
					}catch(JSONException e){
						iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommonParseErrorMsg());
					}catch(Exception e){
						// Any other exception, such as one raised while parsing, gets the same
						// parse error message as a JSON error.
						iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommonParseErrorMsg());
					}
				}

				@Override
				public void onError(int requestCode, ErrorMsg errMsg) {
					iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			};
			// This URL type takes no parameters, so null is passed in place of a map.
			request = new JsonRequestManager().Create(RequestUrlType.URL_FB_GET_TYPE, null, iRequestCallBack);
		}
		
		return request;
	}
	
	/**
	 * Requests one page of the logged-in user's feedback history; page is sent as a string, so
	 * page 3 becomes "page"="3". Unlike getFeedbackType, an empty data entry is not treated as a
	 * failure here, and the parser's result is passed on as it is.
	 */
	public RequestInfo getFeedbackHistory(int page, final IServiceCallBack<FeedbackPageModel> iServiceCallBack){
		RequestInfo request = null;
		
		
		if(null != iServiceCallBack){
			IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>(){
				@Override
				public void onResponse(int requestCode, JSONObject response) {
					try {
						int errno = response.getInt("errno");
						if(errno == 0)
						{
							FeedbackPackageParser parser = new FeedbackPackageParser();
							FeedbackPageModel result = parser.parse(response);
							iServiceCallBack.onSuccess(requestCode, result);
						}else {
							iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommServeDataErrorMsg(response));
						}
					}catch(JSONException e){
						iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommonParseErrorMsg());
					}catch(Exception e){
						iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommonParseErrorMsg());
					}
				}

				@Override
				public void onError(int requestCode, ErrorMsg errMsg) {
					iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			};
			
			Map<String, Object>parms = new HashMap<String, Object>();
			// The uid is read from LoginUtils each time the method runs, so it reflects whichever
			// user is logged in at that moment.
			parms.put("uid", LoginUtils.getLoginUid()+"");
			parms.put("page", page+"");
			
			request = new JsonRequestManager().Create(RequestUrlType.URL_FB_GET_HISTORY, parms, iRequestCallBack);
		}
		
		return request;
	}
	
	/**
	 * Submits a new feedback entry built only from the caller's map; data must be non-null because
	 * putAll on null throws NullPointerException, and no uid is added here, so any user id must
	 * already be in data. On success the raw response is returned unparsed.
	 */
	public RequestInfo addFeedback(HashMap<String, String> data, final IServiceCallBack<JSONObject> iServiceCallBack){
		RequestInfo request = null;
		
		
		if(null != iServiceCallBack){
			IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>(){
				@Override
				public void onResponse(int requestCode, JSONObject response) {
					try {
						int errno = response.getInt("errno");
						if(errno == 0)
						{
							if (ToolUtil.isEmptyList(response,"data")) {
								iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommNetDataErrorMsg());
							}else {
								iServiceCallBack.onSuccess(requestCode, response);
							}
						}else {
							iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommServeDataErrorMsg(response));
						}
					}catch(JSONException e){
						iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommonParseErrorMsg());
					}catch(Exception e){
						iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommonParseErrorMsg());
					}
				}

				@Override
				public void onError(int requestCode, ErrorMsg errMsg) {
					iServiceCallBack.onFail(requestCode, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			};
			
			Map<String, Object>parms = new HashMap<String, Object>();
			parms.putAll(data);
			
			request = new JsonRequestManager().Create(RequestUrlType.URL_FB_ADD_NEW, parms, iRequestCallBack);
		}
		
		return request;
	}
}
