/*
 * LoginFactory subclass that supplies the QQ login service by returning
 * QQLoginService.getInstance().
 */
package com.dalvotia.commonmodule.service.login.factory;

import com.dalvotia.commonmodule.service.login.ILoginService;
import com.dalvotia.commonmodule.service.login.QQLoginService;

public class QQLoginFactory extends LoginFactory {

	@Override
	public ILoginService createLoginService() {
		return QQLoginService.getInstance();
	}
}
