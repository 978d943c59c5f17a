/*
 * Static entry points that build home-page requests through JsonRequestManager and report results
 * to an IServiceCallBack. Each method wraps the caller's callback in an IRequestCallBack that
 * checks errno. On success it either caches the raw JSON under a page-cache key and hands on raw
 * or parsed data, or, for message status, passes on the read flag. Transport errors and exceptions
 * thrown inside onResponse all end in onFail. The config pair shares "home_channel_config" and
 * URL_HOME_CONFIG, and the info pair shares "home_channel_info" and URL_HOME_HOMEINFO, so each
 * method of a pair overwrites the other's cached entry.
 */
package com.dalvotia.module.home.service;

import android.text.TextUtils;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.module.home.model.HomeConfigModel;
import com.dalvotia.module.home.parser.HomeParser;
import com.dalvotia.module.homenew.model.HomeInfo;
import com.dalvotia.module.homenew.parser.HomeInfoParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeService {
	public static RequestInfo getHomeConfigJson(
            final IServiceCallBack<JSONObject> iServiceCallBack) {
        // A null callback means no request is created and null is returned.
        if (iServiceCallBack == null)
            return null;
        
        IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

            @Override
            public void onResponse(int token, JSONObject result) {
 
                try {
                    // getInt throws when errno is absent or not numeric, which lands in the
                    // parse-error branch. A null result also throws and is caught by the Exception
                    // branch.
                    if (result.getInt("errno") == 0) {
                        // A zero errno is not enough: when ToolUtil reports "data" empty, the
                        // caller gets the network-data error and nothing is cached.
                        if (ToolUtil.isEmptyList(result, "data")) {
                            iServiceCallBack.onFail(token, ErrorMsgUtil.getCommNetDataErrorMsg());
                            return;
                        }
                        // The cache is written before onSuccess, so the stored JSON is the full
                        // response, including errno, not just data. 300L is passed as the third
                        // argument.
                        new DalvotiaPageCache().set("home_channel_config", result.toString(), 300L);
                        iServiceCallBack.onSuccess(token, result);                  
                        return;
                    }else{
                        // For a nonzero errno, the error message is built from the whole response.
                        iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
                    }
                    
                } catch (JSONException e) {
                    // Both catch branches yield the same common parse error, so callers cannot
                    // tell a JSON fault from another exception.
                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                } catch (Exception e) {
                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                }
            }

            @Override
            public void onError(int token, ErrorMsg errMsg) {
                // Transport-level errors are forwarded unchanged.
                iServiceCallBack.onFail(token, errMsg);
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        // Appending "" converts the id to its string form before it is sent as fetchCity.
        String strProvinceIPId = FullDistrictHelper.getProvinceIPId() + "";
        if (TextUtils.isEmpty(strProvinceIPId)) {
            strProvinceIPId = "2622";
        }
        params.put("fetchCity", strProvinceIPId);
        JsonRequestManager requestManager = new JsonRequestManager();
        // Create receives the endpoint, the fetchCity map and the wrapper callback. The returned
        // RequestInfo is handed straight back to the caller.
        RequestInfo requestInfo = requestManager.Create(RequestUrlType.URL_HOME_CONFIG, params, iRequestCallBack);
        return requestInfo;
    }
	
	/**
	 * Same request and checks as getHomeConfigJson, but the caller receives a HomeInfo parsed from
	 * the whole response rather than raw JSON.
	 */
	public static RequestInfo getHomeConfig(
			final IServiceCallBack<HomeInfo> iServiceCallBack) {
		if (iServiceCallBack == null)
			return null;
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {

				try {
					if (result.getInt("errno") == 0) {
						if (ToolUtil.isEmptyList(result, "data")) {
							iServiceCallBack.onFail(token, ErrorMsgUtil
									.getCommNetDataErrorMsg());
							return;
						}
						// Caching happens before parsing, so if HomeInfoParser throws, the raw
						// response stays cached while the caller gets the parse error.
						new DalvotiaPageCache().set("home_channel_config", result.toString(), 300L);					
						HomeInfoParser pParser = new HomeInfoParser();
						// The full response, not its "data" member, goes to HomeInfoParser.
						iServiceCallBack.onSuccess(token, pParser.parse(result));					
						return;
					}else{
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
					}
					
				} catch (JSONException e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		String strProvinceIPId = FullDistrictHelper.getProvinceIPId() + "";
		if (TextUtils.isEmpty(strProvinceIPId)) {
			strProvinceIPId = "2622";
		}
		params.put("fetchCity", strProvinceIPId);
		JsonRequestManager requestManager = new JsonRequestManager();
		RequestInfo requestInfo = requestManager.Create(
				RequestUrlType.URL_HOME_CONFIG, params, iRequestCallBack);
		return requestInfo;
	}
	
	/**
	 * Raw-JSON variant for the info endpoint, with the same errno and data checks, cached under
	 * "home_channel_info".
	 */
	public static RequestInfo getHomeInfoJson(
            final IServiceCallBack<JSONObject> iServiceCallBack) {
        if (iServiceCallBack == null)
            return null;
        
        IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

            @Override
            public void onResponse(int token, JSONObject result) {
 
                try {
                    if (result.getInt("errno") == 0) {
                        if (ToolUtil.isEmptyList(result, "data")) {
                            iServiceCallBack.onFail(token, ErrorMsgUtil.getCommNetDataErrorMsg());
                            return;
                        }
                        new DalvotiaPageCache().set("home_channel_info", result.toString(), 300L);
                        iServiceCallBack.onSuccess(token, result);
                        return;
                    }else{
                        iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
                    }
                } catch (Exception e) {
                    // A single Exception catch also covers JSONException, giving the same parse
                    // error as the two-branch methods.
                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                }
            }
            
            @Override
            public void onError(int token, ErrorMsg errMsg) {
                iServiceCallBack.onFail(token, errMsg);
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        String strProvinceIPId = FullDistrictHelper.getProvinceIPId() + "";
        if (TextUtils.isEmpty(strProvinceIPId)) {
            strProvinceIPId = "2622";
        }
        params.put("fetchCity", strProvinceIPId);
        JsonRequestManager requestManager = new JsonRequestManager();
        RequestInfo requestInfo = requestManager.Create(RequestUrlType.URL_HOME_HOMEINFO, params, iRequestCallBack);
        return requestInfo;
    }
	
	/**
	 * Info-endpoint variant that returns a HomeConfigModel built by HomeParser.
	 */
	public static RequestInfo getHomeInfo(
			final IServiceCallBack<HomeConfigModel> iServiceCallBack) {
		if (iServiceCallBack == null)
			return null;
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {

				try {
					if (result.getInt("errno") == 0) {
						if (ToolUtil.isEmptyList(result, "data")) {
							iServiceCallBack.onFail(token, ErrorMsgUtil
									.getCommNetDataErrorMsg());
							return;
						}
						new DalvotiaPageCache().set("home_channel_info", result.toString(), 300L);					
						HomeParser pParser = new HomeParser();
						// Only the "data" object is parsed. getJSONObject throws if data is not a
						// JSON object, and that reaches the JSONException branch after the
						// response has already been cached.
						iServiceCallBack.onSuccess(token, pParser.parse(result.getJSONObject("data")));					
						return;
					}else{
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
					}
					
				} catch (JSONException e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		String strProvinceIPId = FullDistrictHelper.getProvinceIPId() + "";
		if (TextUtils.isEmpty(strProvinceIPId)) {
			strProvinceIPId = "2622";
		}
		params.put("fetchCity", strProvinceIPId);
		JsonRequestManager requestManager = new JsonRequestManager();
		RequestInfo requestInfo = requestManager.Create(
				RequestUrlType.URL_HOME_HOMEINFO, params, iRequestCallBack);
		return requestInfo;
	}
	/**
	 * Asks the message endpoint for a read flag. Unlike the other methods, it sends no parameters,
	 * checks no data member and writes no cache.
	 */
	public static RequestInfo getHomeMessageStatus(final IServiceCallBack<String> iServiceCallBack) {
		if (iServiceCallBack == null)
			return null;
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					int errno = result.getInt("errno");
					if (errno == 0) {
						// A missing "read" key yields "0".
						String read = result.optString("read", "0");
						iServiceCallBack.onSuccess(token, read);
					} else {
						iServiceCallBack.onFail(token, ErrorMsgUtil
								.getCommServeDataErrorMsg(result));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil
							.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(token, ErrorMsgUtil
							.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				iServiceCallBack.onFail(token, errMsg);
			}
		};
		JsonRequestManager requestManager = new JsonRequestManager();		
		// Null is passed where the other methods pass the fetchCity map.
		RequestInfo requestInfo = requestManager.Create(RequestUrlType.URL_HOME_MESSAGE_EXIT,null, iRequestCallBack);
		return requestInfo;
	}
	
}
