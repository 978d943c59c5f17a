/*
 * Builds a DalvotiaBaseCookie from account data, device info and values kept in app storage, to be
 * sent with requests. It reads the static DalvotiaServiceConfig.mContext and mAppStorage, so those
 * must be set before getCustomCookie is called; a null mAppStorage fails at the first getData
 * call. The account and CPS entries are included only when present, while the site, version,
 * device, channel and district entries are always set.
 */
package com.dalvotia.commonmodule.config;

import android.text.TextUtils;

import com.dalvotia.common.util.StatisticsUtils;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.service.login.LoginUtils;

public class DalvotiaCookie {
	public static DalvotiaBaseCookie getCustomCookie()
	{
		// Prefers the logged-in account and falls back to the temporary one; if both are null,
		// uid, skey and token are left out.
		Account account=LoginUtils.getActiveAccount();
		if(account==null)
		{
			account=LoginUtils.getTmpAccount();
		}
		DalvotiaBaseCookie cookie=new DalvotiaBaseCookie();
		if(account!=null)
		{
			cookie.set("uid", String.valueOf(account.getUid()));
			cookie.set("skey", account.getSkey());
			cookie.set("token", account.getToken());
		}
		cookie.set(DalvotiaConfigConstants.COOKIE_SITE, String.valueOf(LoginUtils.getSiteId()));
		
		// The same version code is sent under both "version" and "appVersion".
		cookie.set("version", ""+DeviceInfo.getVersionCode(DalvotiaServiceConfig.mContext));
		cookie.set("appVersion", ""+DeviceInfo.getVersionCode(DalvotiaServiceConfig.mContext));
		cookie.set("appSource", "android");
		cookie.set("deviceId", StatisticsUtils.getDeviceUid(DalvotiaServiceConfig.mContext));
		
		DalvotiaStorage mAppStorage = DalvotiaServiceConfig.mAppStorage;
		String strChannelId = mAppStorage.getData("channel");
		// Unlike the CPS values below, channelId is set without an emptiness check.
		cookie.set("channelId", strChannelId);
		cookie.set("districtid", String.valueOf(FullDistrictHelper.getDistrictId()));
		
		// All three storage variables refer to the same mAppStorage; the CPS values are read with
		// the extra "CPS" argument.
		DalvotiaStorage mCpsStorage = DalvotiaServiceConfig.mAppStorage;
		String strCpsCookie = mCpsStorage.getData("CPS", "cps_cookies");
		// Empty or missing values are skipped, so the key is absent rather than blank.
		if(!TextUtils.isEmpty(strCpsCookie))
		{
			cookie.set("cps_cookies",strCpsCookie);
		}
		
		DalvotiaStorage mCpsTkdStorage = DalvotiaServiceConfig.mAppStorage;
		String strCpsTkd = mCpsTkdStorage.getData("CPS", "cps_tkd");
		if(!TextUtils.isEmpty(strCpsTkd))
		{
			cookie.set("cps_tkd",strCpsTkd);
		}
		
		return cookie;
	}
}
