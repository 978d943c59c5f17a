/*
 * Builds a RequestInfo wrapping a network request from a URL key, a URLInfo or a raw URL and
 * method, with parameters and a result callback.
 */
package com.dalvotia.commonmodule.service.base;

import com.dalvotia.commonmodule.enums.RequestMethod;

import java.util.Map;

public interface IRequestFactory<T> {
	
	public RequestInfo Create(IRequestUrl urlType, Map<String, Object> params, IRequestCallBack<T> callBack);
	
	public RequestInfo Create(URLInfo urlInfo, Map<String, Object> params, IRequestCallBack<T> callBack);
	
	public RequestInfo Create(String url, RequestMethod requestMethod, Map<String, Object> params, IRequestCallBack<T> callBack);
	
}
