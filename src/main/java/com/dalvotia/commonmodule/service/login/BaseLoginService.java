/*
 * Holds the server-login step shared by the login services. loginNow builds a JSON request tagged
 * with the caller's service tag, keeps the callback in mLoginCallBack and starts the request.
 * requestCallBack reads errno and the uid, skey and token, and checks the token locally against an
 * MD5 of the uid plus VERIFY_KEY. A verified reply then reaches either onSuccess, after the
 * subclass's loginFinish, or bindPhone. Subclasses supply the account type and the post-login
 * step.
 */
package com.dalvotia.commonmodule.service.login;

import android.text.TextUtils;

import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.Md5Encrypt;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.enums.LogTag;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.URLInfo;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLoginService extends BaseService implements
		ILoginService {
	
	/**
	 * errno returned when the account must bind a phone before logging in.
	 */
	public static final int LOGIN_ERROR_BINDPHONE = -1001;
	public static final int LOGIN_PARAMS_ERROR = 1;
	/**
	 * Appended to the uid before hashing in localVerify.
	 */
	public static final String VERIFY_KEY = "VERIFY_KEY_PLACEHOLDER";
	
	/**
	 * One callback per service instance: each loginNow call replaces it, and the shared
	 * requestCallBack reports to whichever was set last.
	 */
	protected LoginCallBack mLoginCallBack;
	
	IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
		public void onResponse(int requestToken, JSONObject jsonResult) {
			try {
				int errorCode = jsonResult.getInt("errno");
				if (errorCode != 0) {
					// In the bind-phone case, uid, skey and token are read from the top level of
					// the reply, not from "data". Missing keys leave them null.
					if (errorCode == BaseLoginService.LOGIN_ERROR_BINDPHONE) {
						String uid = null;
						String skey = null;
						String token = null;
						try {
							uid = jsonResult.getString("uid");
							skey = jsonResult.getString("skey");
							token = jsonResult.getString("token");
						} catch (Exception e) {
						}
						// An empty uid or skey fails locally with code 998.
						if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(skey)) {
							//返回的uid或skey为空，本地直接返回错误
							ErrorMsg errorMsg = new ErrorMsg();
			        		errorMsg.setErrorCode(998);
			        		errorMsg.setErrorMsg("登录失败，请重试");
			        		if (mLoginCallBack != null) {
								mLoginCallBack.onFail(requestToken, errorMsg);
							}
			        		Log.d(LogTag.Login + "", "onFail 1");
						} else {
							/**
			        		 * 本地校验token，校验不通过则返回错误
			        		 */
							if (!localVerify(uid, token)) {
								if (mLoginCallBack != null) {
									mLoginCallBack.onFail(requestToken, ErrorMsgUtil.getCommonParseErrorMsg());
								}
							} else {
								// Verified bind-phone replies go to bindPhone rather than
								// onSuccess, and loginFinish is not called on this path.
								Account account = Account.createAccount(Long
										.valueOf(uid), skey, token, "", new Date()
										.getTime(), getAccountType());
				        		if (mLoginCallBack != null) {
				        			mLoginCallBack.bindPhone(account);
				        		}
				        		Log.d(LogTag.Login + "", "bindPhone");
							}
						}
		        		
					} else {
						if (mLoginCallBack != null) {
							mLoginCallBack.onFail(requestToken, ErrorMsgUtil
									.getCommServeDataErrorMsg(jsonResult));
						}
						Log.d(LogTag.Login + "", "onFail 2");
					}
				} else {
					String uid;
					String skey;
					String token;
					//data可能是数组，也可能是对象
					try {
		        		// "data" may be an array read by position, e.g. ["42","sk","tk"] gives uid
		        		// "42". If it is not an array, the object form is read by key, and a
		        		// failure there reaches the outer catch as a parse error.
		        		JSONArray data = jsonResult.getJSONArray("data");
		        		uid = data.getString(0);
					    skey = data.getString(1);
						token = data.getString(2);
					} catch (Exception e) {
		        		JSONObject data = jsonResult.getJSONObject("data");
		        		uid = data.getString("uid");
					    skey = data.getString("skey");
						token = data.getString("token");
					}

					if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(skey)) {
						//返回的uid或skey为空，本地直接返回错误
						ErrorMsg errorMsg = new ErrorMsg();
		        		errorMsg.setErrorCode(998);
		        		errorMsg.setErrorMsg("登录失败，请重试");
		        		if (mLoginCallBack != null) {
							mLoginCallBack.onFail(requestToken, errorMsg);
						}
		        		Log.d(LogTag.Login + "", "onFail 3");
					} else {
						/**
		        		 * 本地校验token，校验不通过则返回错误
		        		 */
						if (!localVerify(uid, token)) {
							if (mLoginCallBack != null) {
								mLoginCallBack.onFail(requestToken, ErrorMsgUtil.getCommonParseErrorMsg());
							}
						} else {
							Account account = Account.createAccount(Long
									.valueOf(uid), skey, token, "", new Date()
									.getTime(), getAccountType());
							// loginFinish runs before onSuccess, so the subclass's local state is
							// saved before the caller reacts.
							loginFinish();
			        		if (mLoginCallBack != null) {
			        			mLoginCallBack.onSuccess(requestToken, account);
			        		}
			        		Log.d(LogTag.Login + "", "onSuccess");
						}
					}
				}
			} catch (JSONException e) {
				if (mLoginCallBack != null) {
					mLoginCallBack.onFail(requestToken, ErrorMsgUtil
							.getCommonParseErrorMsg());
				}
	            Log.d(LogTag.Login + "", "onFail 4");
			}
        }

		// Request-level failures pass the ErrorMsg through unchanged.
		public void onError(int requestToken, ErrorMsg errorMsg) {
			if (mLoginCallBack != null) {
				mLoginCallBack.onFail(requestToken, errorMsg);
			}
			Log.d(LogTag.Login + "", "onFail 5");
        }							
	};
	
    protected void loginNow(int iServiceTag, LoginCallBack loginCallBack,
			URLInfo urlInfo, Map<String, Object> params) {
    	IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		RequestInfo requestInfo = jsonRequest.Create(urlInfo, params, requestCallBack);
		if (requestInfo != null) {
			// The request token is the caller's service tag, so the callbacks receive that tag as
			// requestToken.
			requestInfo.setRequestToken(iServiceTag);	
		}
		// Assigned before the request starts, so the response handler finds the callback.
		mLoginCallBack = loginCallBack;
		NetRequestUtils.startRequest(requestInfo, mLoginCallBack);
	}

	/**
	 * Builds a fresh error with code 1 and a fixed message on each call.
	 */
	protected ErrorMsg getLoginParamsError() {
		ErrorMsg em = new ErrorMsg();
		em.setErrorCode(LOGIN_PARAMS_ERROR);
		em.setErrorMsg("输入参数错误，请检查");
		return em;
	}
	
	/**
	 * Returns true only when the token equals the MD5 of uid + VERIFY_KEY exactly. The comparison
	 * is case-sensitive, and a null token or null hash gives false.
	 */
	private boolean localVerify(String uid, String token) {
    	String s = uid + VERIFY_KEY;
    	String s1 = Md5Encrypt.md5(s);
    	return (s1 != null && token != null && s1.equals(token));
    }
	
	abstract public AccountType getAccountType();

	/**
	 * Called only after a verified normal login, just before onSuccess.
	 */
	abstract public void loginFinish();
}
