/*
 * LoginFactory subclass that supplies the Dalvotia login service by returning
 * DalvotiaLoginService.getInstance().
 */
package com.dalvotia.commonmodule.service.login.factory;

import com.dalvotia.commonmodule.service.login.ILoginService;
import com.dalvotia.commonmodule.service.login.DalvotiaLoginService;

public class DalvotiaLoginFactory extends LoginFactory {

	@Override
	public ILoginService createLoginService() {
		return DalvotiaLoginService.getInstance();
	}
}
