/*
 * Holds a request's URL, method, body and callback. onResponse and prepare do nothing here; they
 * are hooks for subclasses such as HttpRequest.
 */
package com.jd.kepler.nativelib.auth.login.request;

public class BaseRequest {
	protected ResponseCallback listener;
	protected String url;
	protected String method;
	protected byte[] body;

	public void setListener(ResponseCallback listener) {
		this.listener = listener;
	}
	
	public BaseRequest(String url) {
		this.url = url;
	}

	public void onResponse(Response response) {

	}

	public void setMethod(String method) {
		this.method = method;
	}

	protected void prepare() {
	}
	
	public String getUrl(){
		return url;
	}
	
	public String getMethod(){
		return method;
	}
	
	public byte[] getBody(){
		return body;
	}
	
	public void setBody(byte[] body){
		this.body = body;
	}
}
