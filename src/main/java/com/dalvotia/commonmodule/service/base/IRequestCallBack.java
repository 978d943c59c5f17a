/*
 * Receives a raw request's parsed result or its error, keyed by request token.
 */
package com.dalvotia.commonmodule.service.base;

public interface IRequestCallBack<T> {
	
	void onResponse(int requestToken, T object);
	
	void onError(int requestToken, ErrorMsg error);

}
