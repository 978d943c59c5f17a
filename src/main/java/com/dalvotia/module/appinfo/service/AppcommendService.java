/*
 * Fetches the recommended app list for a callback and serves it from the page cache when a cached
 * copy parses. getAppcommendList first asks checkCache, which reads the JSON string stored under
 * KEY_APPINFO_CACHE, parses it with AppInfoParser and delivers it through onSuccess with token 0.
 * Only when no cached text exists, or parsing it throws, does it build a JSON request for
 * URL_RECOMMEND_LOADLIST carrying the device uid as "tokenid". The response is parsed by a fresh
 * AppInfoParser, and each outcome ends in exactly one onSuccess or onFail call on the same
 * callback.
 */
package com.dalvotia.module.appinfo.service;

import android.content.Context;
import android.text.TextUtils;

import com.dalvotia.common.util.StatisticsUtils;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.module.appinfo.model.AppListInfoModel;
import com.dalvotia.module.appinfo.parser.AppInfoParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppcommendService extends BaseService {
	/**
	 * Key into DalvotiaPageCache under which the app list JSON is looked up before any network
	 * request.
	 */
	static final String KEY_APPINFO_CACHE = "APP_INFO_CACHE";
	private static AppcommendService mInstance = null;

	private AppcommendService() {
	}

	/**
	 * Lazily creates the single instance on first call; the static request methods below do not go
	 * through it.
	 */
	public static AppcommendService getInstance() {
		if (mInstance == null)
			mInstance = new AppcommendService();
		return mInstance;
	}

	/**
	 * 获取推荐的App列表
	 * */
	public static RequestInfo getAppcommendList(final Context baseContext, final IServiceCallBack<AppListInfoModel> iServiceCallBack) {

		// Stays null when the request is skipped, so a null return means either no callback or a
		// cache hit already answered.
		RequestInfo requestInfo = null;

		// A null callback stops the method before anything is read or sent; checkCache returning
		// true means the callback has already received cached data.
		if (iServiceCallBack == null || checkCache(iServiceCallBack))
			return requestInfo;

		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(final int token, final JSONObject result) {
				// Any exception thrown while parsing is turned into the common parse error, so the
				// caller always gets onFail rather than a thrown exception.
				try {
					AppInfoParser parser = new AppInfoParser();
					AppListInfoModel model = parser.parse(result);

					if (model != null) {

						iServiceCallBack.onSuccess(token, model);

					} else {
						ErrorMsg errMsg = ErrorMsgUtil.getCommonParseErrorMsg();
						iServiceCallBack.onFail(token, errMsg);
					}

				} catch (Exception e) {
					ErrorMsg errMsg = ErrorMsgUtil.getCommonParseErrorMsg();
					iServiceCallBack.onFail(token, errMsg);
				}
			}

			@Override
			public void onError(final int token, final ErrorMsg errMsg) {
				// Network or transport errors are passed on to the caller unchanged with the
				// request's token.
				iServiceCallBack.onFail(token, errMsg);
			}
		};
		Map<String, Object> parms = new HashMap<String, Object>();
		// Prefixing an empty string turns the uid into a String value for the parameter map.
		parms.put("tokenid", "" + StatisticsUtils.getDeviceUid(baseContext));
		IRequestFactory<JSONObject> request = new JsonRequestManager();
		requestInfo = request.Create(RequestUrlType.URL_RECOMMEND_LOADLIST, parms, requestCallBack);
		return requestInfo;
	}

	/**
	 * 拉取缓存
	 * */
	private static boolean checkCache(IServiceCallBack<AppListInfoModel> iServiceCallBack) {
		// Returns true only when a non-empty cached string parsed without throwing; the caller
		// then skips the network request.
		boolean ret = false;
		String strJson = new DalvotiaPageCache().get(KEY_APPINFO_CACHE);
		AppInfoParser mParser = new AppInfoParser();
		if (!TextUtils.isEmpty(strJson) && null != mParser) {
			ret = true;
			try {
				AppListInfoModel mListInfo = mParser.parse(strJson, false);
				// Cached results use token 0 because no request exists to supply one.
				iServiceCallBack.onSuccess(0, mListInfo);
			} catch (Exception e) {
				iServiceCallBack.onFail(0, ErrorMsgUtil.getCommonParseErrorMsg());
				e.printStackTrace();
				// After a parse failure the caller has received onFail, and false still lets
				// getAppcommendList go on to issue the network request.
				ret = false;
			}
		}
		return ret;
	}
}
