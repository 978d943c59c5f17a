/*
 * Issues the home-page theme request and routes its JSON reply to a caller's callback through one
 * shared MainService that holds the page cache. A reply with errno 0 is parsed by ThemeParser and
 * cached before onSuccess, and every other outcome ends in onFail.
 */
package com.dalvotia.module.main.service;

import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.module.main.model.ThemeModel;
import com.dalvotia.module.main.parser.ThemeParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页接口
 */
public class MainService {
	private static MainService mInstance = null;
	private DalvotiaPageCache mCache;

	private MainService() {
		if (mCache == null) {
			mCache = new DalvotiaPageCache();
		}
	}

	public static MainService getInstance() {
		// The instance is created on the first call, and later calls return the same object and
		// therefore the same cache.
		if (mInstance == null)
			mInstance = new MainService();
		return mInstance;
	}

	/**
	 * 首页　主题
	 */
	public RequestInfo getTheme(final IServiceCallBack<ThemeModel> iServiceCallBack) {
		RequestInfo requestInfo = null;
		// With a null callback no request is built and null is returned.
		if (iServiceCallBack != null) {
			IRequestCallBack<JSONObject> mRequestCallback = new IRequestCallBack<JSONObject>() {
				@Override
				public void onResponse(int token, JSONObject response) {
					try {
						// getInt throws JSONException when errno is missing or not numeric, which
						// leads to the parse-error branch.
						if (response.getInt("errno") == 0) {
							ThemeParser themeParser = new ThemeParser();
							ThemeModel ThemeModel = themeParser.parse(response);
							if (ThemeModel == null) {
								iServiceCallBack.onFail(token, ErrorMsgUtil.getCommNetDataErrorMsg());
							} else {
								// The raw reply is cached under cache_index_theme with a lifetime
								// of 5 * 60 = 300 in the cache's unit.
								mCache.set("cache_index_theme", response.toString(), 5 * 60);
								iServiceCallBack.onSuccess(token, ThemeModel);
							}
						} else {
							iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(response));
						}
					} catch (JSONException e) {
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
					} catch (Exception e) {
						// Any other exception, for example from a null response, is reported the
						// same way as a JSON error.
						iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
					}
				}

				@Override
				public void onError(int token, ErrorMsg errMsg) {
					iServiceCallBack.onFail(token, errMsg);
				}

			};
			JsonRequestManager JsonRequestManager = new JsonRequestManager();
			requestInfo = JsonRequestManager.Create(RequestUrlType.URL_INDEX_THEME, null, mRequestCallback);
		}
		return requestInfo;
	}
}
