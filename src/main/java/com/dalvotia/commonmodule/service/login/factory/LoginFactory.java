/*
 * Abstract factory whose subclasses each choose which ILoginService createLoginService returns.
 */
package com.dalvotia.commonmodule.service.login.factory;

import com.dalvotia.commonmodule.service.login.ILoginService;

public abstract class LoginFactory {
	public abstract ILoginService createLoginService();
}
