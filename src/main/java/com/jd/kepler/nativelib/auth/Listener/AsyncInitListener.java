/*
 * Callback pair reporting whether asynchronous SDK initialization succeeded.
 */
package com.jd.kepler.nativelib.auth.Listener;

/**
 * AsyncInitListener : 异步初始化监听器
 */
public interface AsyncInitListener {

	void onSuccess();
	
	void onFailure();

}
