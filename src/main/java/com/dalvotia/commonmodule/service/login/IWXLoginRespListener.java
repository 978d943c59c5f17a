/*
 * Callback receiving two strings from a WeChat response: an action and a result.
 */
package com.dalvotia.commonmodule.service.login;

public interface IWXLoginRespListener {
	public void onWXLoginRespListener(String wxAction, String result);
}
