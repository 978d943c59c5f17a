/*
 * Caller-facing auth result callback; onFailure receives the underlying error code.
 */
package com.jd.kepler.nativelib.auth.Listener;

/**
 * KeplerAuthListener : 联盟sdk授权监听器 
 */
public interface KeplerAuthListener {


	void onSuccess();


	void onFailure(int errcode);
}
