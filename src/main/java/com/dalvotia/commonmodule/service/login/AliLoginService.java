/*
 * Handles Alipay login against the union-login URL. Login turns an AliLoginParamModel into request
 * params and sends them through the base class's loginNow, whose shared handler verifies the
 * reply. aliUninonLoginIn builds a separate request whose own handler turns the reply into an
 * Account and stores the returned access token.
 */
package com.dalvotia.commonmodule.service.login;

import android.text.TextUtils;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.config.DalvotiaStorage;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.model.login.AliLoginParamModel;
import com.dalvotia.commonmodule.model.login.LoginParamModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.URLInfo;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 支付宝登录
 *
 */
public class AliLoginService extends BaseLoginService {

	/**
	 * Lazily created by getInstance on first call and then reused.
	 */
	private static AliLoginService instance;
	
	private AliLoginService() {
	}
    public static AliLoginService getInstance(){
        if(instance == null){
        	instance = new AliLoginService();
        }
        return instance;
    }

    @Override
	public void Login(int serviceTag, LoginParamModel model,
			LoginCallBack loginCallBack) {
    	// Any other model type, or null, fails with the parameter error, code 1, and no request is
    	// sent.
    	if (model instanceof AliLoginParamModel) {
			URLInfo urlInfo = null;
			String appId = ((AliLoginParamModel)model).getAppId();
			String uid = ((AliLoginParamModel)model).getUidString();
			String authcode = ((AliLoginParamModel)model).getAuthCode();
			Map<String, Object> params = new HashMap<String, Object>();
    		// "yid" is fixed to "alipayapp". The auth code and Alipay user id are sent as the
    		// model returns them.
    		params.put("yid", "alipayapp");
    		params.put("app_id", "" + appId);
    		params.put("auth_code", authcode);
    		params.put("alipay_user_id", uid);
        	urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_UNION_LOGIN);
            loginNow(serviceTag, loginCallBack, urlInfo, params);
        } else {
			if (loginCallBack != null) {
				loginCallBack.onFail(serviceTag, getLoginParamsError());
			}
        }
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.Ali;
	}
	/**
	 * Nothing is saved locally after a successful Alipay login.
	 */
	@Override
	public void loginFinish() {
	}
	
	/**
	 * Returns null without a callback. Otherwise it returns what JsonRequestManager.Create builds;
	 * unlike loginNow, it does not call NetRequestUtils.startRequest or set a request token.
	 */
	public RequestInfo aliUninonLoginIn(Map<String, Object> params, final IServiceCallBack<Account> iServiceCallBack) {
		if (iServiceCallBack == null) {
			return null;
		}
		
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int requestToken, JSONObject jsonResult) {
				try {
					// errno 0 means success. Any other value is reported through
					// getCommServeDataErrorMsg with the whole reply.
					if (jsonResult.getInt("errno") == 0) {
						// A success reply whose "data" ToolUtil.isEmptyList reports as empty
						// counts as a data error.
						if (ToolUtil.isEmptyList(jsonResult, "data")) {
							iServiceCallBack.onFail(requestToken, ErrorMsgUtil.getCommNetDataErrorMsg());
						} else {
			        		JSONObject data = jsonResult.getJSONObject("data");
			        		String access_code = data.optString("access_token");
			        		// The access token is stored only when non-empty, so an empty reply
			        		// value does not overwrite a stored one.
			        		if (!TextUtils.isEmpty(access_code)) {	        			
			        			DalvotiaStorage.setData("default", "ali_access_code", access_code, false);
			        		}
			        		Account account = new Account();
			        		// optLong and optString give 0 and "" for missing keys, so a reply
			        		// without "uid" still yields an Account with uid 0. The nickname is
			        		// always "", and the creation time is now in milliseconds.
			        		account.setUid(data.optLong("uid"));		
			    			account.setType(AccountType.Ali);
			    			account.setSkey(data.optString("skey"));		
			    			account.setNickName("");	
			    			account.setToken(data.optString("token"));		
			    			account.setRowCreateTime(new Date().getTime());			    		
			    			iServiceCallBack.onSuccess(requestToken, account);
						}
					} else {
						iServiceCallBack.onFail(requestToken, ErrorMsgUtil.getCommServeDataErrorMsg(jsonResult));
					}
		        } catch (Exception e) {
		        	// Any exception while reading, such as a missing errno, becomes the common
		        	// parse error.
		        	iServiceCallBack.onFail(requestToken, ErrorMsgUtil.getCommonParseErrorMsg());
		        }
			}
			@Override
			public void onError(int requestToken, ErrorMsg errorMsg) {
				iServiceCallBack.onFail(requestToken, errorMsg);
			}			
		};
		
		return new JsonRequestManager().Create(RequestUrlType.URL_UNION_LOGIN, params, requestCallBack);
    }

}
