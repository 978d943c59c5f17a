/*
 * Extends LoginCallBack with the two hooks AOLoginService needs: one starts the SDK login with its
 * listener, one fetches the profile.
 */
package com.dalvotia.commonmodule.service.login;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public abstract class AOLoginCallBack extends LoginCallBack {
	public abstract void goAOLogin(Tencent mTencent, IUiListener mAOLoginListener);
	public abstract void getUserInfo(UserInfo mUserInfo, IUiListener mUserInfoListener);
}
