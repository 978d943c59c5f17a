/*
 * Sends a username/password login with an optional verification code, then saves the account name
 * once login finishes. Login reads the fields from the param model and encrypts the password with
 * XXTEA using the account. It adds the device id and hands the map to the inherited loginNow with
 * the verification-code login URL. mAccountName carries the name from Login to loginFinish.
 */
package com.dalvotia.commonmodule.service.login;

import com.dalvotia.common.util.DalvotiaPreference;
import com.dalvotia.common.util.StatisticsUtils;
import com.dalvotia.common.util.XXTEA;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.enums.AccountType;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.login.DalvotiaLoginParamModel;
import com.dalvotia.commonmodule.model.login.LoginParamModel;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.util.HashMap;
import java.util.Map;

public class DalvotiaLoginService extends BaseLoginService {
	
	/**
	 * Created lazily on the first getInstance call and shared afterwards.
	 */
	private static DalvotiaLoginService instance;
	private String mAccountName;
	
	private DalvotiaLoginService() {
	}
	
	public static DalvotiaLoginService getInstance() {
		if(instance== null){
			instance = new DalvotiaLoginService();
		}
		return instance;
	}
	
	@Override
	public void Login(int serviceTag,LoginParamModel paramModel, LoginCallBack loginCallBack) {
		// Any other param model type is ignored, so no request is sent and the callback is never
		// called.
		if(paramModel instanceof DalvotiaLoginParamModel){
			String account = ((DalvotiaLoginParamModel)paramModel).getUserName();
			String pwd = ((DalvotiaLoginParamModel)paramModel).getUserPwd();
			String codeNum = ((DalvotiaLoginParamModel)paramModel).getCodeNum();
			mAccountName = account;
		    Map<String, Object> params = new HashMap<String, Object>();
		    params.put("account", account);
		    params.put("password", XXTEA.EncryptPwd(account, pwd));
		    // A missing code is sent as an empty string, so the codeNum key is always present.
		    if(codeNum==null){
		    	codeNum="";
		    }
		    params.put("codeNum", codeNum);
		    params.put("from", "app");
			params.put("device_id", StatisticsUtils.getDeviceUid(DalvotiaServiceConfig.mContext));
			loginNow(serviceTag, loginCallBack,
		              NetRequestUtils
		              .createRequestUrlInfo(RequestUrlType.URL_VCODE_LOGIN), params);
		}
	}

	@Override
	public AccountType getAccountType() {
		return AccountType.Yixun;
	}

	@Override
	public void loginFinish() {
		DalvotiaPreference.getInstance().setYiXunAccount(mAccountName);
	}

}
