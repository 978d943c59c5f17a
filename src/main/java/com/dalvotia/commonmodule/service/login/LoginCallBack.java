/*
 * Login result callback carrying an Account, plus a bindPhone hook every subclass must implement.
 */
package com.dalvotia.commonmodule.service.login;

import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;

public abstract class LoginCallBack implements IServiceCallBack<Account> {

	public abstract void bindPhone(Account phone);
}
