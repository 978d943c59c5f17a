/*
 * Process-wide singleton driving the authorization-code login flow. It builds the H5 authorize
 * URL, then, once a code is supplied through setCode, exchanges it for an access token over HTTP
 * and saves the token data in SharedPrefs. App id, key, secret and redirect URL are kept in fields
 * and mirrored to SharedPrefs, and the getters fall back to the stored copy when a field is empty.
 * Outcomes go out through the web view service's notifyAuthSuccess and notifyAuthFailed, and
 * checkAppLegal records whether the app key passes AccessChecker.
 */
package com.jd.kepler.nativelib.auth.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jd.kepler.nativelib.auth.Listener.AsyncInitListener;
import com.jd.kepler.nativelib.auth.login.request.HttpRequest;
import com.jd.kepler.nativelib.auth.login.request.Response;
import com.jd.kepler.nativelib.auth.login.request.ResponseCallback;
import com.jd.kepler.nativelib.auth.sdk.util.AccessChecker;
import com.jd.kepler.nativelib.auth.sdk.util.AuthConstants;
import com.jd.kepler.nativelib.auth.sdk.util.ErrorLogUploader;
import com.jd.kepler.nativelib.auth.sdk.util.LoginUrls;
import com.jd.kepler.nativelib.auth.sdk.util.SharedPrefs;
import com.jd.kepler.nativelib.auth.sdk.util.StringUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest {
	/**
	 * Holds the result of the last checkAppLegal that found a context. It is false before any
	 * check.
	 */
	private boolean isLegal = false;

	/**
	 * The holder class is loaded on the first getInstance call, so JVM class initialization
	 * creates the single instance lazily and once.
	 */
	private static class InstanceHolder {
		private static final AuthRequest instance = new AuthRequest();
	}

	public static final AuthRequest getInstance() {
		return InstanceHolder.instance;
	}

	private String mAppId;

	private String mAppKey;

	private String mKeySecret;

	private String mRedirect_Url;

	private AuthRequest() {

	}

	// 第一步  获取H5授权页面地址
	public String getH5authUrl() { 
		Context context = KeplerApiManager.getWebViewService().getApplicatonContext();
		if (context == null) {
			return "";
		}
		// Reads mAppKey and mRedirect_Url directly, not through the SharedPrefs fallback getters.
		// setAppData must have filled them in this process, or null is concatenated into the URL.
		return AuthConstants.authorizeUrl + "response_type=code&client_id=" + mAppKey + "&redirect_uri=" + mRedirect_Url + "&" + AuthConstants.stateParam;
	}

	/**
	 * Authorization code that AuthSuccessActivity sets before getAccessToken reads it. Only the
	 * latest code is kept.
	 */
	private String code;

	// 第二步  拿到code后获取access_token
	public void getAccessToken(final Activity activity, final boolean finishOnDone) {
		final Context context = KeplerApiManager.getWebViewService().getApplicatonContext();
		if (context == null) {
			return;
		}
		// The key comes from getAppKey with its SharedPrefs fallback, while the redirect URL and
		// secret are read straight from the fields.
		String url = AuthConstants.tokenUrl + "grant_type=authorization_code&" + "app_key=" + getAppKey() +
					"&redirect_uri=" + mRedirect_Url + "&code=" + this.code + "&app_secret=" + mKeySecret + "&state=12345";
		// The request runs asynchronously: results arrive through the listener, and this method
		// returns at once.
		new HttpRequest(url).setListener(new ResponseCallback() {

			@Override
			public void onResponse(Response response) {
			
				if (response != null) {
					// 获取token后存储在本地 
					if(!TextUtils.isEmpty(response.getBody())) {
						try {
							JSONObject jsonObject = new JSONObject(response.getBody());
							// A server code of 0 means success. optInt also returns 0 when "code"
							// is absent, so a body without it takes the success branch.
							int type = jsonObject.optInt("code");
							if(type == 0) {
								SharedPrefs.getInstance().putInt(context, "acc_code", type);
								SharedPrefs.getInstance().putLong(context, "acc_exprise", jsonObject.optLong("expires_in"));
								SharedPrefs.getInstance().putLong(context, "acc_time", jsonObject.optLong("time"));
								// getString throws when refresh_token is missing and jumps to the
								// catch. By then acc_code, acc_exprise and acc_time are already
								// written, so those three keys can change even on failure.
								SharedPrefs.getInstance().putString(context, "acc_refresh_token", jsonObject.getString("refresh_token"));
								SharedPrefs.getInstance().putString(context, "token", jsonObject.optString("access_token"));
								SharedPrefs.getInstance().putString(context, "acc_token_type", jsonObject.optString("token_type"));
								SharedPrefs.getInstance().putString(context, "uid", jsonObject.optString("uid"));

								// Listeners hear of success once the token and uid are stored, but
								// before NATIVE_LOGIN_INFO and the cookies are written.
								KeplerApiManager.getWebViewService().notifyAuthSuccess();
								StringBuffer sb = new StringBuffer();
								sb.append("appkey=").append(getAppKey()).append(";").append("token=").append(jsonObject.optString("access_token")).append(";").append("keysecret=").append(getKeySecret()).append(";");
								// Saves appkey, token and keysecret as one semicolon-separated
								// string, e.g. appkey=K;token=T;keysecret=S;.
								SharedPrefs.getInstance().putString(context, "NATIVE_LOGIN_INFO", sb.toString());
								HttpGroup.loadCookie(context);
							}else{
								KeplerApiManager.getWebViewService().notifyAuthFailed(-1);
								ErrorLogUploader.report("获取token失败  "+type);
							}
						} catch (JSONException e) {
							Toast.makeText(context, "授权失败 ", Toast.LENGTH_LONG).show();
							KeplerApiManager.getWebViewService().notifyAuthFailed(-1);
							StringUtils.logThrowable(e.fillInStackTrace());
						}

					}else{
						Toast.makeText(context, "授权失败 ", Toast.LENGTH_LONG).show();
						KeplerApiManager.getWebViewService().notifyAuthFailed(-1);
						ErrorLogUploader.report("获取token失败,服务器返回数据为空");
					}
				} else {
					Toast.makeText(context, "授权失败 ", Toast.LENGTH_LONG).show();
					KeplerApiManager.getWebViewService().notifyAuthFailed(-1);
					ErrorLogUploader.report("获取token失败,服务器返回数据为空");
				}

				// Runs after each handled outcome, so AuthSuccessActivity passes true to close
				// itself once the exchange ends.
				if (finishOnDone && activity != null) {
					activity.finish();
				}

			}

		});
	}

	/**
	 * @param appId
	 * @param appKey
	 * @param keyseCret
	 * @param schemeUrl
	 * 
	 * 设置基础的相关信息
	 */
	public void setAppData(String appId, String appKey, String keyseCret, String schemeUrl) {
		// Each value is taken only when the field is still empty and the argument is non-empty. So
		// the first non-empty value in this process sticks, and later setAppData calls cannot
		// overwrite it, though the setters below can.
		if (TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(appId)) {
			mAppId = appId;
			setAppId(mAppId);
		}
		if (TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(appKey)) {
			mAppKey = appKey;
			setAppKey(mAppKey);
		}

		if (TextUtils.isEmpty(mKeySecret) && !TextUtils.isEmpty(keyseCret)) {
			mKeySecret = keyseCret;
			setKeySecret(mKeySecret);
		}

		if(TextUtils.isEmpty(mRedirect_Url) && !TextUtils.isEmpty(schemeUrl)) {
			mRedirect_Url = schemeUrl;
			setRedirect_Url(mRedirect_Url);
		}
	}

	
	/**
	 *  检测appKey是否合法
	 *
	 * @param listener
	 */
	public void checkAppLegal(AsyncInitListener listener) {
		// With no context the method returns before calling the listener, so the caller gets no
		// callback. Otherwise the listener must be non-null.
		Context context = KeplerApiManager.getWebViewService().getApplicatonContext();
		if (context == null) {
			return;
		}

		AccessChecker accessCheck = new AccessChecker();
		isLegal = accessCheck.isAllowed(context, getAppKey());
		if(isLegal){
			listener.onSuccess();
		}else {
			listener.onFailure();
		}

	}

	public void cancelAuth() {
		Context context = KeplerApiManager.getWebViewService().getApplicatonContext();
		if (context == null) {
			return;
		}
	}

	public String getAppId() {
		// Getters prefer the in-memory field and fall back to the value saved in SharedPrefs, so
		// data saved by an earlier process is still found.
		String appId = mAppId;
		if (TextUtils.isEmpty(appId)) {
			appId = SharedPrefs.getInstance().getString2(LoginUrls.getAppContext(), "appid");
		}
		return appId;
	}

	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
		// Each setter updates the field and persists it under its own SharedPrefs key.
		SharedPrefs.getInstance().putString(LoginUrls.getAppContext(), "appid", mAppId);
	}

	public String getAppKey() {
		String res = mAppKey;
		if (TextUtils.isEmpty(res)) {
			res = SharedPrefs.getInstance().getString2(LoginUrls.getAppContext(), "appkey");
		}
		return res;
	}

	public void setAppKey(String mAppKey) {
		this.mAppKey = mAppKey;
		SharedPrefs.getInstance().putString(LoginUrls.getAppContext(), "appkey", this.mAppKey);
	}

	public String getRedirect_Url() {
		String res = mRedirect_Url;
		if(TextUtils.isEmpty(res)) {
			res = SharedPrefs.getInstance().getString2(LoginUrls.getAppContext(), "redirect_url");
		}
		return res;
	}

	public void setRedirect_Url(String schemeUrl) {
		this.mRedirect_Url = schemeUrl;
		SharedPrefs.getInstance().putString(LoginUrls.getAppContext(), "redirect_url", this.mRedirect_Url);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getKeySecret() {
		String res = mKeySecret;
		if(TextUtils.isEmpty(res)) {
			res = SharedPrefs.getInstance().getString2(LoginUrls.getAppContext(), "keysecret");
		}

		return res;
	}

	public void setKeySecret(String mKeySecret) {
		this.mKeySecret = mKeySecret;
		SharedPrefs.getInstance().putString(LoginUrls.getAppContext(), "keysecret", this.mKeySecret);
	}

	public boolean isLegal(){
		return isLegal;
	}
}
