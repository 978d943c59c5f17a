/*
 * LoginFactory subclass returning the WXLoginService singleton, so every call yields the same
 * instance and its stored state.
 */
package com.dalvotia.commonmodule.service.login.factory;

import com.dalvotia.commonmodule.service.login.ILoginService;
import com.dalvotia.commonmodule.service.login.WXLoginService;

public class WXLoginFactory extends LoginFactory {

	@Override
	public ILoginService createLoginService() {
		return WXLoginService.getInstance();
	}
}
