package com.dalvotia.commonmodule.service.base;

import android.text.TextUtils;

import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.util.Map;

/**
 * Shared helpers for services that build request parameters and cancel requests.
 */
public class BaseService {
	
    /**
	 * 方法名: setRequestParam 功能描述: 用于设置示例请求参数
	 * @throws Exception 
	 */
	public void setRequestParam(Map<String, String> mParam, String key, Object value) throws Exception {
		if (mParam == null || TextUtils.isEmpty(key) || value == null) {
			throw new Exception("参数插入报错了");
		}
		mParam.put(key, String.valueOf(value));
	}


	/**
	 * 方法名: abortRequest 功能描述: 没啥说的，终止请求
	 * 
	 * @param requestInfo
	 * @return true 终止请求
	 */
	public boolean abortRequest(RequestInfo requestInfo) {
		if (requestInfo != null) {
			NetRequestUtils.cancelRequest(requestInfo);
			return true;
		}
		return false;
	}

}
