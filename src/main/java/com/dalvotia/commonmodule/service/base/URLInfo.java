/*
 * Pairs a request URL with its HTTP method; JsonRequestManager reads both to build a request. The
 * no-argument constructor leaves both null, and JsonRequestManager's string-overload Create
 * returns null for an empty URL or null method.
 */
package com.dalvotia.commonmodule.service.base;

import com.dalvotia.commonmodule.enums.RequestMethod;

public class URLInfo {

	private String mUrlString;
	private RequestMethod mMethod;
	
	public URLInfo(){
		
	}
	
	public URLInfo(String urlString,RequestMethod method){
		this.mUrlString = urlString;
		this.mMethod = method;
	}

	public String getUrlString() {
		return mUrlString;
	}

	public void setUrlString(String mUrlString) {
		this.mUrlString = mUrlString;
	}

	public RequestMethod getMethod() {
		return mMethod;
	}

	public void setMethod(RequestMethod mMethod) {
		this.mMethod = mMethod;
	}
}
