/*
 * Adds two abstract hooks to LoginCallBack, goWtLogin and goToVerify, each receiving a Bundle.
 */
package com.dalvotia.commonmodule.service.login;

import android.os.Bundle;

public abstract class WtLoginCallBack extends LoginCallBack {

	public abstract void goWtLogin(Bundle data);
	
	public abstract void goToVerify(Bundle data);
}
