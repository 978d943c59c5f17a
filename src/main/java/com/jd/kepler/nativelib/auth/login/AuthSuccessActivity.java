/*
 * Receives the authorization result in its intent extras, then reports failure, asks for the H5
 * auth page, or passes the code to AuthRequest to fetch the token.
 */
package com.jd.kepler.nativelib.auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 *  授权成功返回界面
 */
public class AuthSuccessActivity extends Activity {

	private final int typeOne = 1;
	private final int typeTwo = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String code = bundle.getString("code");
		int oauthError = bundle.getInt("oautherror");
		String msgcode = bundle.getString("msgcode");
		
		// A missing oautherror reads as 0, so a non-empty code with no error goes to the token
		// exchange. Values 1 and 2 both switch to H5 auth.
		if (TextUtils.isEmpty(code) || oauthError == -1) {
			// 授权失败
			KeplerApiManager.getWebViewService().notifyAuthFailed(-1);
			finish();
		} else if (oauthError == typeOne) {
			KeplerApiManager.getWebViewService().notifyOpenH5Page();
			finish();
		} else if (oauthError == typeTwo) {
			KeplerApiManager.getWebViewService().notifyOpenH5Page();
			finish();
		} else {
			// code ok
			AuthRequest.getInstance().setCode(code);
			// This activity stays open until the asynchronous exchange finishes, because true
			// tells getAccessToken to finish it.
			AuthRequest.getInstance().getAccessToken(this, true);
		}

	}
}
