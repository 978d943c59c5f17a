/*
 * Builds ErrorMsg objects for the request layer: one method turns a server JSON reply into an
 * error, and four lazy getters each hand out one cached error for parse, network, logged-out and
 * bad-data failures. When errno is 500 the server-error path returns the logged-out getter's
 * object, so those callers share that instance too.
 */
package com.dalvotia.commonmodule.util;

import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.login.LoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorMsgUtil {
	private static ErrorMsg COMMON_PARSE_ERROR;
	
	private static ErrorMsg COMMON_NET_ERROR;
	
	private static ErrorMsg COMMON_NOTLOGIN_ERROR;
	/**
	 * 	服务器返回数据错误
	 */
	private static ErrorMsg COMMON_NETDATA_ERROR;
	/**
	 * 	服务器返回错误
	 * @param json response data
	 * @return	ErrorMsg
	 */
	public static ErrorMsg getCommServeDataErrorMsg(JSONObject json){
		return getCommServeDataErrorMsg(json, "data");
	}

    /**
     * 	服务器返回错误
     * @param json response data
     * @param errorKey error key
     * @return	ErrorMsg
     */
    public static ErrorMsg getCommServeDataErrorMsg(JSONObject json, String errorKey){
        ErrorMsg errorMsg = new ErrorMsg();
        int errno;
        String errmsg;
        try {
            // If "errno" is missing or not an int, getInt throws, the catch prints it, and the
            // blank ErrorMsg created above is returned with no code or message set.
            errno = json.getInt("errno");
            if(errno == 500){
                // Errno 500 means the session is gone: the stored account is cleared before the
                // cached not-login error, code 500, is returned.
                LoginUtils.clearAccount();
                errorMsg = getNotLoginErrorMsg();
            }else{
                errmsg = json.optString(errorKey, "悲剧, 出错了~");
                errorMsg.setErrorCode(errno);
                errorMsg.setErrorMsg(errmsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorMsg;
    }
	
	/**
	 * 	转换为网站通用（解析错误）错误提示
	 * @return
	 */
	public static ErrorMsg getCommonParseErrorMsg(){
		// Created on the first call and returned as the same instance afterwards, so changing it
		// affects every later caller; the other three getters work the same way.
		if(COMMON_PARSE_ERROR == null){
			COMMON_PARSE_ERROR = new ErrorMsg();
            COMMON_PARSE_ERROR.setErrorCode(-9999);
            COMMON_PARSE_ERROR.setErrorMsg("数据获取错误");
		}
		return COMMON_PARSE_ERROR;
	}
	
	/**
	 * 	网站通用网络错误提示
	 * @return
	 */
	public static ErrorMsg getCommonNetErrorMsg(){
		if(COMMON_NET_ERROR == null){
			COMMON_NET_ERROR = new ErrorMsg();
            COMMON_NET_ERROR.setErrorCode(999);
            COMMON_NET_ERROR.setErrorMsg("网络错误,请检查您的网络是否打开");
		}
		return COMMON_NET_ERROR;
	}
	
	public static ErrorMsg getNotLoginErrorMsg(){
		if(COMMON_NOTLOGIN_ERROR == null){
			COMMON_NOTLOGIN_ERROR = new ErrorMsg();
            COMMON_NOTLOGIN_ERROR.setErrorCode(500);
            COMMON_NOTLOGIN_ERROR.setErrorMsg("您已退出登录，请登录后重试.");
		}
		return COMMON_NOTLOGIN_ERROR;
	}
	
	/**
	 * 	网站通用数据获取错误提示
	 * @return
	 */
	public static ErrorMsg getCommNetDataErrorMsg(){
		if(COMMON_NETDATA_ERROR == null){
			COMMON_NETDATA_ERROR = new ErrorMsg();
            COMMON_NETDATA_ERROR.setErrorCode(998);
            COMMON_NETDATA_ERROR.setErrorMsg("数据获取错误,请稍后重试");
		}
		return COMMON_NETDATA_ERROR;
	}
}
