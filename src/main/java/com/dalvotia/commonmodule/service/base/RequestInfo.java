/*
 * Holds one Volley request together with its token, per-request headers, cookie, charsets and
 * settings. The constructors all run initConfig, so the timeout, zero retries and gb2312 request
 * charset are set. JsonRequestManager reads the token, charsets, headers and cookie lazily while
 * the request runs. setCache is the only setter that also changes the wrapped request.
 */
package com.dalvotia.commonmodule.service.base;

import com.android.volley.Request;
import com.dalvotia.common.constant.HttpConstants;
import com.dalvotia.commonmodule.config.DalvotiaBaseCookie;

import java.util.HashMap;

/**
 * 
 * 类描述： 请求参数类信息
 */
public class RequestInfo {

	private int mRequestToken;
	private Request mRequest;
	private DalvotiaBaseCookie mCookie;
	/**
	 * Extra headers merged into each request; null means none are added.
	 */
	private HashMap<String, String> mHeaders;
	/**
	 * 是否使用缓存
	 */
	private boolean isCache;
	/**
	 * 重试次数
	 */
	private int mRetryTimes;
	/**
	 * 超时时间
	 */
	private int mTimeOut;
	/**
	 * 请求编码
	 */
	private String mRequestCharset;
	/**
	 * 响应编码
	 */
	private String mResponseCharset;

	public RequestInfo() {
		initConfig();
	}

	public RequestInfo(Request request) {
		this.mRequest = request;

		initConfig();
	}

	public RequestInfo(int requestToken, Request request) {
		this.mRequestToken = requestToken;
		this.mRequest = request;

		initConfig();
	}

	private void initConfig() {
		mTimeOut = HttpConstants.NET_TIME_OUT;
		mRetryTimes = 0;
		// The response charset is left null, which makes JsonRequestManager take the charset from
		// the response headers.
		mRequestCharset = "gb2312";
	}

	public int getRequestToken() {
		return mRequestToken;
	}

	public void setRequestToken(int mRequestToken) {
		this.mRequestToken = mRequestToken;
	}

	public Request getRequest() {
		return mRequest;
	}

	public void setRequest(Request mRequest) {
		this.mRequest = mRequest;
	}

	public boolean isCache() {
		return isCache;
	}

	/**
	 * If no request is attached yet, only the flag is stored; a request attached later does not
	 * receive it.
	 */
	public void setCache(boolean isCache) {
		this.isCache = isCache;

		if (mRequest != null) {
			mRequest.setShouldCache(isCache);
		}

	}

	public int getRetryTimes() {
		return mRetryTimes;
	}

	public void setRetryTimes(int mRetryTimes) {
		// Retry count and timeout are only stored here; nothing in this class applies them to the
		// wrapped request.
		this.mRetryTimes = mRetryTimes;
	}

	public int getTimeOut() {
		return mTimeOut;
	}

	public void setTimeOut(int mTimeOut) {
		this.mTimeOut = mTimeOut;
	}

	public String getRequestCharset() {
		return mRequestCharset;
	}

	public void setRequestCharset(String mRequestCharset) {
		this.mRequestCharset = mRequestCharset;
	}

	public String getResponseCharset() {
		return mResponseCharset;
	}

	public void setResponseCharset(String mResponseCharset) {
		this.mResponseCharset = mResponseCharset;
	}

	public DalvotiaBaseCookie getCookie() {
		return mCookie;
	}

	public void setCookie(DalvotiaBaseCookie mCookie) {
		this.mCookie = mCookie;
	}

	public HashMap<String, String> getHeaders() {
		return mHeaders;
	}

	public void setHeaders(HashMap<String, String> mHeaders) {
		this.mHeaders = mHeaders;
	}
}
