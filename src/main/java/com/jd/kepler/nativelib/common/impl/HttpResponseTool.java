/*
 * Detects responses that ask for authorization, runs the authorization flow and re-sends the
 * original request once it succeeds. checkSucceed parses the body, and when its errId is "13" it
 * passes the nextUrl to transfer. transfer accepts only URLs with one of two authorization
 * prefixes, reads their flag and redirect_url query parameters, and lets handleCode decide whether
 * to start gettoken. The handler given to checkSucceed and the parsed redirect_url are kept in
 * static fields, so the latest call overwrites earlier ones and authSuccess later retries only
 * that handler. AuthNeedPojo is the Gson target for the response body.
 */
package com.jd.kepler.nativelib.common.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jd.kepler.nativelib.auth.login.AuthListener;
import com.jd.kepler.nativelib.auth.login.AuthRequest;
import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.auth.login.KeplerAuth;
import com.jd.kepler.nativelib.auth.sdk.util.AuthConstants;
import com.jd.kepler.nativelib.auth.sdk.util.StringUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.utils.JSONObjectProxy;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

/**
 * 授权失效时刷新token
 */
public class HttpResponseTool {

	/**
	 * Flag values carried in the authorization URL's flag parameter; handleCode acts on 1001,
	 * 1003, 1004 and 1005 and ignores any other value.
	 */
	private static final int NOTOKEN = 1001;
	private static final int TOKENISOVERDUE = 1002;
	private static final int RESETTOKEN = 1003;
	private static final int TIMEOUTTOKEN = 1004;
	private static final int NOAPPKEY = 1005;
	private static final int CLEANTOKEN = 1006;
	/**
	 * Handler of the most recent request passed to checkSucceed, shared by all callers;
	 * authSuccess retries it and then clears it.
	 */
	static RequestExecutor.ResponseHandler<String> tryListener;
	/**
	 * redirect_url from the last authorization URL whose flag parsed; authSuccess checks it to
	 * decide whether the stored handler is retried.
	 */
	private static String redirectUrl;

	/**
	 * 检查成功或失败
	 */
	public static boolean checkSucceed(
			RequestExecutor.ResponseHandler<String> listener, String body,
			Context context) throws HttpGroup.HttpError {
		try {
			// Stored before parsing, so even a body that is not an auth response replaces the
			// previously remembered handler.
			tryListener = listener;
			Gson gson = new Gson();
			// A parse failure, a null result for an empty body or a missing errId throws here or
			// on the next line, and the catch treats the body as a success.
			AuthNeedPojo authNeedPojo = gson.fromJson(body, AuthNeedPojo.class);

			if (authNeedPojo.getErrId().equals("13")) {
				String url = authNeedPojo.getNextUrl();
				// The result of transfer is not used: an errId of "13" makes this return false
				// even when nextUrl is empty or not an authorization address.
				transfer(url, context);
				return false;
			}

		} catch (Exception e) {
			return true;
		}

		return true;
	}

	/**
	 * 判断返回的nextUrl是否为授权地址并处理
	 */
	private static boolean transfer(String nextUrl, Context context) {
		try {
			if (TextUtils.isEmpty(nextUrl)) {
				return false;
			}
			// Only authorization addresses with one of two known prefixes are handled; any other
			// URL returns false without starting authorization.
			if (nextUrl
					.startsWith("https://auth.example/oauth/sdk/do")
					|| nextUrl.startsWith(AuthConstants.oauthSdkUrl)) {
				Map<String, String> params = StringUtils.parseQuery(nextUrl);

				try {
					// A missing or non-numeric flag throws here before redirectUrl is assigned, so
					// redirectUrl keeps its previous value and transfer returns false.
					int code = Integer.valueOf(params.get("flag"));
					redirectUrl = params.get("redirect_url");
					handleCode(nextUrl, redirectUrl, code, context);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			StringUtils.logThrowable(e.fillInStackTrace());
		}
		return false;
	}

	private static void handleCode(String nextUrl, String redirectUrl, int flag,
			Context context) {
		// Example: a flag of 1004 starts gettoken, 1005 only logs a missing app key, and 1002 or
		// 1006 fall to the default and do nothing.
		switch (flag) {
		case NOTOKEN:
			gettoken(context);
			break;
		case RESETTOKEN:
			gettoken(context);
			break;
		case TIMEOUTTOKEN:
			gettoken(context);
			break;
		case NOAPPKEY:
			Log.e("error", "appkey不存在");
			break;
		default:
			break;
		}

	}

	/**
	 * 调用授权
	 */
	public static void gettoken(Context context) {
		try {
			// Builds the auth request from the credentials held by the AuthRequest singleton and
			// the web view service's application context; any exception here is only logged.
			KeplerApiManager.getWebViewService().sendAuthRequest(
					new KeplerAuth(KeplerApiManager.getWebViewService()
							.getApplicatonContext(), AuthRequest.getInstance()
							.getAppId(), AuthRequest.getInstance().getAppKey(),
							AuthRequest.getInstance().getKeySecret(),
							AuthRequest.getInstance().getRedirect_Url()),
					new AuthListener() {

						@Override
						public void authSuccess() {
							// 仅对购物车及下单相关的请求重试
							if (tryListener != null) {
								// Retries only when the saved redirect_url names a cart or order
								// action, matched by substring. For example, a redirect_url
								// containing "cartview" re-queues the stored handler, while any
								// other value leaves it set until a later checkSucceed replaces
								// it.
								if (redirectUrl != null
										&& !TextUtils.isEmpty(redirectUrl)
										&& (redirectUrl.contains("addcmdy")
												|| redirectUrl
														.contains("cartview")
												|| redirectUrl
														.contains("cart%2fmerge")
												|| redirectUrl
														.contains("cart%2Fmerge") || redirectUrl
													.contains("directJBuy"))) {
									tryListener.retry();
									tryListener = null;
								}
							}
						}

						@Override
						public void authFailed(int errCode) {
						}


						@Override
						public void openH5authPage() {
							// Opens the configured H5 authorization URL in a web view; nothing
							// happens if none is configured.
							String url = AuthRequest.getInstance().getH5authUrl();
							if(!TextUtils.isEmpty(url)) {
								KeplerApiManager.getWebViewService().openWebViewPageByType4(url,true);
							}
						}
					});
		} catch (Exception e) {
			StringUtils.logThrowable(e.fillInStackTrace());
		}
	}

	public static JSONObjectProxy handlerEncrypt(
			JSONObjectProxy urlJsonObjectProxy)
			throws UnsupportedEncodingException, JSONException {

		return urlJsonObjectProxy;
	}

	/**
	 * Gson target for a response body; checkSucceed reads only errId and nextUrl, and the other
	 * fields just carry whatever the body holds.
	 */
	public class AuthNeedPojo implements Serializable {
		private String retCode;
		private String redirect_url;
		private String nextUrl;
		private String errId;
		private String errCode;
		private String ajaxflag;

		public String getAjaxflag() {
			return ajaxflag;
		}

		public void setAjaxflag(String ajaxflag) {
			this.ajaxflag = ajaxflag;
		}

		public String getErrCode() {
			return errCode;
		}

		public void setErrCode(String errCode) {
			this.errCode = errCode;
		}

		public String getErrId() {
			return errId;
		}

		public void setErrId(String errId) {
			this.errId = errId;
		}

		public String getNextUrl() {
			return nextUrl;
		}

		public void setNextUrl(String nextUrl) {
			this.nextUrl = nextUrl;
		}

		public String getRedirect_url() {
			return redirect_url;
		}

		public void setRedirect_url(String redirect_url) {
			this.redirect_url = redirect_url;
		}

		public String getRetCode() {
			return retCode;
		}

		public void setRetCode(String retCode) {
			this.retCode = retCode;
		}

	}
}
