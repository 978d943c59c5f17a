/*
 * Runs QQ login in three asynchronous stages, then a server login. Login saves the tag, param
 * model and callback, and hands the app's AOLoginCallBack the SDK instance and mAOLoginListener to
 * start authorization. On success, initOpenidAndToken stores the token and openid, and
 * updateUserInfo asks the callback to fetch the profile through mUserInfoListener. Every outcome
 * of that profile step then calls startLogin, which posts the collected fields through the base
 * class's loginNow. The saved tag, callback and model are shared by all these stages, and
 * loginFinish later saves the nickname as the QQ account.
 */
package com.dalvotia.commonmodule.service.login;

import android.content.Context;
import android.text.TextUtils;

import com.dalvotia.common.util.DalvotiaPreference;
import com.dalvotia.common.util.Log;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.enums.LogTag;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.login.AOLoginParamModel;
import com.dalvotia.commonmodule.model.login.LoginParamModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.URLInfo;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AOLoginService extends BaseLoginService { 
	/**
	 * mServiceTag, mAOLoginCallBack and mAOLoginParamModel are set by Login and read by the
	 * listeners later, so a new Login call replaces them for any flow still running.
	 */
	private int mServiceTag;
	private Context mContext = null;
	private static AOLoginService mInstance;
	public Tencent mTencent;
	private UserInfo mUserInfo;
	private String mAccountName;
	private AOLoginCallBack mAOLoginCallBack;
	private AOLoginParamModel mAOLoginParamModel;
	
    /**
     * The context comes from DalvotiaServiceConfig.mContext, so it must be set before the first
     * getInstance call.
     */
    private AOLoginService() {
    	mContext = DalvotiaServiceConfig.mContext;
    	if (mTencent == null) {
    		mTencent = Tencent.createInstance(AOLoginConstants.APP_ID, mContext);
        }
    }
    
    /**
     * Creates the single shared instance on first use; its fields stay set between logins.
     */
    public static AOLoginService getInstance(){
        if(mInstance == null){
        	mInstance = new AOLoginService();
        }
        return mInstance;
    }

	@Override
	public void Login(int iServiceTag, LoginParamModel loginParamModel,
			LoginCallBack loginCallBack) {
		mServiceTag = iServiceTag;
		// A model of any other type, or null, is replaced by an empty AOLoginParamModel, which the
		// token and profile steps fill in.
		if (loginParamModel != null && loginParamModel instanceof AOLoginParamModel) {
			mAOLoginParamModel = (AOLoginParamModel) loginParamModel;
		} else {
			mAOLoginParamModel = new AOLoginParamModel();
		}
		// Only an AOLoginCallBack can drive the SDK steps. With any other callback, or null, the
		// field is cleared and Login returns without reporting anything.
		if (loginCallBack != null && loginCallBack instanceof AOLoginCallBack) {
			mAOLoginCallBack = (AOLoginCallBack) loginCallBack;
		} else {
			mAOLoginCallBack = null;
		}
		if (mAOLoginCallBack != null) {
			if (mTencent != null) {
				// A still-valid session is logged out first, so the token used later comes from
				// this new authorization.
				if (mTencent.isSessionValid()) {
					mTencent.logout(mContext);
				}
				mAOLoginCallBack.goAOLogin(mTencent, mAOLoginListener);
			} else {
				// Without an SDK instance the flow stops with the generic parameter error, code 1.
				mAOLoginCallBack.onFail(mServiceTag, getLoginParamsError());
			}
		}
	}
	
	/**
	 * Final stage: copies the model's fields into request params for URL_TX_LOGIN, and the base
	 * requestCallBack then reports success, bind-phone or failure to the callback.
	 */
	private void startLogin(int iServiceTag, LoginParamModel loginParamModel, LoginCallBack loginCallBack) {
		if (loginParamModel == null) {
			if (loginCallBack != null) {
				loginCallBack.onFail(iServiceTag, getLoginParamsError());
			}
			return ;
	    }

		Log.d(LogTag.Login + "AOLoginService", "startLogin");
		
		if (loginParamModel != null && loginParamModel instanceof AOLoginParamModel) {
			AOLoginParamModel aoLoginParamModel = (AOLoginParamModel) loginParamModel;
			URLInfo urlInfo = null;
			Map<String, Object> params = new HashMap<String, Object>();     
        	urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_TX_LOGIN);
    		// Each empty or null field is sent as "", so all seven keys are always present; a null
    		// nickname, for example, goes out as "nickname": "".
    		params.put("appid", TextUtils.isEmpty(aoLoginParamModel.getAppId()) ? "" : aoLoginParamModel.getAppId());
    		params.put("openid", TextUtils.isEmpty(aoLoginParamModel.getOpenId()) ? "" : aoLoginParamModel.getOpenId());
    		params.put("accessToken", TextUtils.isEmpty(aoLoginParamModel.getAccessToken()) ? "" : aoLoginParamModel.getAccessToken());
    		params.put("nickname", TextUtils.isEmpty(aoLoginParamModel.getNickname()) ? "" : aoLoginParamModel.getNickname());
    		params.put("gender", TextUtils.isEmpty(aoLoginParamModel.getGender()) ? "" : aoLoginParamModel.getGender());
    		params.put("address", TextUtils.isEmpty(aoLoginParamModel.getAddress()) ? "" : aoLoginParamModel.getAddress());
    		params.put("figureUrl", TextUtils.isEmpty(aoLoginParamModel.getFigureUrl()) ? "" : aoLoginParamModel.getFigureUrl());
    		
            loginNow(iServiceTag, loginCallBack, urlInfo, params);
        }
	}
	
	/**
	 * Passed to the app in goAOLogin. The SDK reports the authorization result here, and every
	 * outcome is reported with the tag Login saved.
	 */
	private IUiListener mAOLoginListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			if(null == response){
				if (mAOLoginCallBack != null) {
					mAOLoginCallBack.onFail(mServiceTag, getLoginParamsError());
				}
				return;
			}

            JSONObject jsonResponse = (JSONObject) response;
            // An authorization result with no keys is treated as a failure, like a null response.
            if (null != jsonResponse && jsonResponse.length() == 0) {
            	if (mAOLoginCallBack != null) {
            		mAOLoginCallBack.onFail(mServiceTag, getLoginParamsError());
				}
                return;
            }
            // the response carries the access token, so it is not logged
            Log.d(LogTag.Login + "AOLoginService", "mAOLoginListener onComplete()");
        	
        	// Parsing and the next stage run only after both empty checks pass.
        	initOpenidAndToken(jsonResponse);
		}

		@Override
		public void onError(UiError e) {
			if (mAOLoginCallBack != null) {
				// Prefers errorMessage and falls back to errorDetail. If e is null or both are
				// empty, the generic parameter error is used instead.
				if(null != e && (!TextUtils.isEmpty(e.errorMessage) || !TextUtils.isEmpty(e.errorDetail))){
					ErrorMsg errorMsg = new ErrorMsg();
					errorMsg.setErrorMsg(!TextUtils.isEmpty(e.errorMessage) ? e.errorMessage : e.errorDetail);
					mAOLoginCallBack.onFail(mServiceTag, errorMsg);
				} else {
					mAOLoginCallBack.onFail(mServiceTag, getLoginParamsError());
				}
			}
			if (null != e) {
				Log.d(LogTag.Login + "AOLoginService", "mAOLoginListener onError() " + " errorCode=" + e.errorCode + " errorMessage=" + e.errorMessage + " errorDetail=" + e.errorDetail);
			}
		}

		@Override
		public void onCancel() {
			if (mAOLoginCallBack != null) {
				mAOLoginCallBack.onCancel(mServiceTag);
			}
			Log.d(LogTag.Login + "AOLoginService", "mAOLoginListener onCancel()");
		}

	};
	
	/**
	 * Reads access_token, expires_in and openid. getString throws on a missing key, and the catch
	 * turns that into the generic failure. Only when all three are non-empty are they stored in
	 * the SDK and the model, and the profile request started.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				if (mTencent != null) {
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openId);
					if (mAOLoginParamModel == null) {
						mAOLoginParamModel = new AOLoginParamModel();
					}
					// The values are read back from the SDK instance, so the model matches what
					// the SDK now holds.
					mAOLoginParamModel.setAppId(mTencent.getAppId());
					mAOLoginParamModel.setAccessToken(mTencent.getAccessToken());
					mAOLoginParamModel.setOpenId(mTencent.getOpenId());
					updateUserInfo();
				} else {
					if (mAOLoginCallBack != null) {
						mAOLoginCallBack.onFail(mServiceTag, getLoginParamsError());
					}
				}
			} else {
				if (mAOLoginCallBack != null) {
					mAOLoginCallBack.onFail(mServiceTag, getLoginParamsError());
				}
			}
		} catch (Exception e) {
			if(mAOLoginCallBack != null) {
	            mAOLoginCallBack.onFail(mServiceTag, getLoginParamsError());
			}
        }
	}
	
	/**
	 * Checks that the token just set gives a valid session, then builds UserInfo from the SDK's
	 * token and lets the callback perform the profile request.
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
            mUserInfo = new UserInfo(mContext, mTencent.getQQToken());
            if (mAOLoginCallBack != null) {
            	mAOLoginCallBack.getUserInfo(mUserInfo, mUserInfoListener);
            }
        } else {
        	if (mAOLoginCallBack != null) {
        		mAOLoginCallBack.onFail(mServiceTag, getLoginParamsError());
			}
        }
	}
	
	/**
	 * Every outcome here, including error, cancel and empty data, ends in startLogin. A failed
	 * profile fetch therefore still logs in, with only the app id, token and openid filled.
	 */
	private IUiListener mUserInfoListener = new IUiListener() {
		@Override
		public void onError(UiError e) {
			startLogin(mServiceTag, mAOLoginParamModel,
					mAOLoginCallBack);
			if (null != e) {
				Log.d(LogTag.Login + "AOLoginService", "mUserInfoListener onError() " + " errorCode=" + e.errorCode + " errorMessage=" + e.errorMessage + " errorDetail=" + e.errorDetail);
			}
		}

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				startLogin(mServiceTag, mAOLoginParamModel,
						mAOLoginCallBack);
				return;
			}

            JSONObject jsonRet = (JSONObject) response;
            if (null != jsonRet && jsonRet.length() == 0) {
            	startLogin(mServiceTag, mAOLoginParamModel,
						mAOLoginCallBack);
                return;
            }
            Log.d(LogTag.Login + "AOLoginService", "mUserInfoListener onComplete() response="+response.toString());
			try {
				// Fields are set in order and any JSONException is swallowed. A missing "gender",
				// for example, keeps the nickname but leaves gender, address, figure URL, province
				// and city unset.
				if (mAOLoginParamModel == null) {
					mAOLoginParamModel = new AOLoginParamModel();
				}
				mAOLoginParamModel.setAppId(mTencent.getAppId());
				mAOLoginParamModel.setAccessToken(mTencent.getAccessToken());
				mAOLoginParamModel.setOpenId(mTencent.getOpenId());
				mAOLoginParamModel.setNickname(jsonRet.getString("nickname"));
				mAOLoginParamModel.setGender(jsonRet.getString("gender"));
				// The address joins province and city with no separator: province "A" and city "B"
				// give "AB".
				mAOLoginParamModel.setAddress(jsonRet.getString("province")
						+ jsonRet.getString("city"));
				mAOLoginParamModel.setFigureUrl(jsonRet
						.getString("figureurl"));
				mAOLoginParamModel.setProvince(jsonRet.getString("province"));
				mAOLoginParamModel.setCity(jsonRet.getString("city"));
			} catch (JSONException e) {
				
			}
			try {
				// Read in its own try, so mAccountName still gets the nickname when a later
				// profile key fails above.
				mAccountName = jsonRet.getString("nickname");
			} catch (JSONException e) {
				
			}
			startLogin(mServiceTag, mAOLoginParamModel,
					mAOLoginCallBack);
		}

		@Override
		public void onCancel() {
			startLogin(mServiceTag, mAOLoginParamModel,
					mAOLoginCallBack);
			Log.d(LogTag.Login + "AOLoginService", "mUserInfoListener onCancel()");
		}

	};

	@Override
	public AccountType getAccountType() {
		// The base class uses this type when it creates the Account after a verified login.
		return AccountType.QQ;
	}

	@Override
	public void loginFinish() {
		// Called by the base class before onSuccess. If no profile was loaded, this saves whatever
		// mAccountName holds, which may be null or a name from an earlier login on this singleton.
		DalvotiaPreference.getInstance().setQQAccount(mAccountName);
	}
}
