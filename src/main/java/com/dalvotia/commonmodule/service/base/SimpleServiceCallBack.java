/*
 * Adapter for IServiceCallBack where only onSuccess must be written; start, failure and cancel
 * events are silently ignored unless overridden.
 */
package com.dalvotia.commonmodule.service.base;

public abstract class SimpleServiceCallBack<T> implements IServiceCallBack<T>{

	@Override
	public void onStart(int servicetoken) {
		
	}

	@Override
	public abstract void onSuccess(int serviceToken, T object);

	@Override
	public void onFail(int serviceToken, ErrorMsg msg) {
		
	}

	@Override
	public void onCancel(int serviceToken) {
		
	}

}
