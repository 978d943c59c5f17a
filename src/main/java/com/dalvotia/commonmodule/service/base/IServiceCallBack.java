/*
 * Reports a service call's start, success, failure or cancellation, each tagged with a service
 * token.
 */
package com.dalvotia.commonmodule.service.base;

public interface IServiceCallBack<T> {
	
	public void onStart(int servicetoken);
	
	public void onSuccess(int serviceToken, T object);

	public void onFail(int serviceToken, ErrorMsg msg);

	public void onCancel(int serviceToken);
}
