/*
 * Runs its request from the constructor, because prepare calls task.execute. The second
 * constructor sets method and body before prepare starts the task. A request with no listener
 * drops its response.
 */
package com.jd.kepler.nativelib.auth.login.request;

/** 
 * @Title: HttpRequest.java 
 * @Package com.jd.kepler.nativelib.auth.login.request 
 * @Description: 默认构造是get请求,需要post请求在构造函数中带上method和body参数
 */
public class HttpRequest extends BaseRequest {
	
	HttpTask task;
	public HttpRequest(String url) {
		super(url);
		task = new HttpTask(this);
		prepare();
	}

	public HttpRequest(String url, String method, byte[] body) {
		super(url);
		setMethod(method);
		setBody(body);
		task = new HttpTask(this);
		prepare();
	}

	@Override
	protected void prepare() {
		
		super.prepare();
		task.execute();
	}
	
	
	@Override
	public void onResponse(Response response) {
		super.onResponse(response);
		if(listener!=null){
			listener.onResponse(response);
		}
	}
}
