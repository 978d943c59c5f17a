/*
 * Holds the uid string, auth code and app id for the Ali login path through plain accessors;
 * nothing is validated or derived.
 */
package com.dalvotia.commonmodule.model.login;

public class AliLoginParamModel extends LoginParamModel {
    private String mUidString;
    private String mAuthCode;
    private String mAppId;

	public String getUidString() {
		return mUidString;
	}
	public void setUidString(String mUidString) {
		this.mUidString = mUidString;
	}
	public String getAuthCode() {
		return mAuthCode;
	}
	public void setAuthCode(String mAuthCode) {
		this.mAuthCode = mAuthCode;
	}
	public String getAppId() {
		return mAppId;
	}
	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
	}
}
