/*
 * Plain holder pairing a request URL with the exception it raised and a flag telling whether
 * further IP requests are allowed.
 */
package com.jd.framework.network.httpdns;

/**
 * event 
 *
 */
public class HttpDnsEvent {
	
	private String url;
	private Exception e;
	private boolean isAllowIpRequest;
	
	public HttpDnsEvent(String url,Exception exception,boolean isAllow) {
		this.url = url;
		e = exception;
		isAllowIpRequest = isAllow;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Exception getException() {
		return e;
	}
	public void setE(Exception e) {
		this.e = e;
	}
    public boolean isAllowIpRequest() {
		return isAllowIpRequest;
	}
    public void setIsAllowIpRequest(boolean isAllow){
    	isAllowIpRequest = isAllow;
    }
	

}
