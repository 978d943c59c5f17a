/*
 * Single entry point each login service implements: start a login for a service tag, a param model
 * and a callback.
 */
package com.dalvotia.commonmodule.service.login;

import com.dalvotia.commonmodule.model.login.LoginParamModel;

public interface ILoginService {
	public void Login(int iServiceTag,
			LoginParamModel loginParamModel, LoginCallBack loginCallBack);
}
