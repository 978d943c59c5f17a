/*
 * Carries one app's id, key and secret, copies each non-empty value into the shared AuthRequest
 * singleton, and starts authorization through authLoad. authLoad opens a fixed activity in the
 * external package named by AuthConstants when that package is installed at or above a minimum
 * version code. It passes the app id, key, redirect URL and this app's package name as extras.
 * Otherwise it asks the listener to open the H5 page.
 */
package com.jd.kepler.nativelib.auth.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.kepler.nativelib.auth.sdk.util.AuthConstants;
import com.jd.kepler.nativelib.auth.sdk.util.DeviceUtil;

public class KeplerAuth {
	private String mAppId;
	private String mAppKey;
	private String mKeySecret;
	private String mRedirectUrl;
	private String mParams;
	private Context mContext;

	public KeplerAuth(Context context, String appId, String appKey,String keySecret) {
		mContext = context;
		this.initData(appId, appKey,keySecret);
	}
	
	public KeplerAuth(Context context, String appId, String appKey,String keySecret, String params) {
		mContext = context;
		this.initData(appId, appKey,keySecret);
		if(!TextUtils.isEmpty(params)){
			this.mParams = params;
		}
	}
	
	private void initData(String appId, String appKey,String keySecret) {
		// In a new object the field is always empty, so this reduces to "argument non-empty". An
		// empty argument leaves whatever AuthRequest already held.
		if (TextUtils.isEmpty(this.mAppId) && !TextUtils.isEmpty(appId)) {
			this.mAppId = appId;
			AuthRequest.getInstance().setAppId(mAppId);
		}
		if (TextUtils.isEmpty(this.mAppKey) && !TextUtils.isEmpty(appKey)) {
			this.mAppKey = appKey;
			AuthRequest.getInstance().setAppKey(mAppKey);
		}
		if (TextUtils.isEmpty(this.mKeySecret) && !TextUtils.isEmpty(keySecret)) {
			this.mKeySecret = keySecret;
			AuthRequest.getInstance().setKeySecret(keySecret);
		}
		
		// The redirect URL is always overwritten with the constant, whatever was set before.
		mRedirectUrl = AuthConstants.codeUrl;
		AuthRequest.getInstance().setRedirect_Url(mRedirectUrl);
	}

	protected void authLoad(AuthListener listener) {
		boolean isInstalled = DeviceUtil.isPackageInstalled(mContext,
				AuthConstants.jdAppPackage);
		if (isInstalled) {
			PackageInfo packageInfo = DeviceUtil.getPackageInfo2(mContext, AuthConstants.jdAppPackage);
			// If package info comes back null, the method ends without launching anything or
			// calling the listener.
			if (packageInfo != null) {
				int versionCode = packageInfo.versionCode;
				// A version code equal to the threshold passes; any lower code falls back to the
				// H5 page.
				if (versionCode >= AuthConstants.authRequestCode) {
					Intent intent = new Intent();
					ComponentName componentName = new ComponentName(
							AuthConstants.jdAppPackage,
							AuthConstants.jdActivityClass);
					Bundle bundle = new Bundle();
					// keySecret is not put in the extras; only id, key, redirect URL and caller
					// identity are sent.
					bundle.putString("appId", mAppId);
					bundle.putString("appKey", mAppKey);
					bundle.putString("redirect_url", mRedirectUrl);
					bundle.putString("pkgName", mContext.getPackageName());
					// Tells the external app which activity in this package to return to.
					bundle.putString("actName",
							"com.jd.kepler.nativelib.auth.login.AuthSuccessActivity");
					bundle.putString("sourceType", "otherapp");
					bundle.putString("sourceValue", mContext.getPackageName());
					bundle.putInt("moduleId", 216);
					intent.putExtras(bundle);
					intent.setComponent(componentName);
					if (!(mContext instanceof Activity)) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					mContext.startActivity(intent);
				} else {
					listener.openH5authPage();
				}
			}
		} else {
			listener.openH5authPage();
		}
	}

}
