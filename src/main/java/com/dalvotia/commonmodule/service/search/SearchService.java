/*
 * Serves the search screens. It keeps the recent-search history in a page cache, fetches hot
 * keywords, keyword suggestions, filter attributes and product results, and reports each outcome
 * to an IServiceCallBack. History is stored under a fixed key as one string, the toString of a
 * list of names. getHistorySearchWords parses that string back, addHistorySearchWords returns an
 * updated list without storing it, and saveHistoryWords must be called to persist the result.
 * Network methods build a response handler, send parameters or a URL through JsonRequestManager
 * and return the RequestInfo. Suggestions are looked up first in a static map and filter
 * attributes first in the page cache; a hit is answered at once, without a request.
 */
package com.dalvotia.commonmodule.service.search;

import android.text.TextUtils;

import com.dalvotia.common.util.Log;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.helper.SearchHelper;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.commonmodule.model.SearchProductListModel;
import com.dalvotia.commonmodule.model.search.AutoCompleteModel;
import com.dalvotia.commonmodule.model.search.SearchFilterAttributeModel;
import com.dalvotia.commonmodule.model.search.SearchModel;
import com.dalvotia.commonmodule.model.search.SmartBoxModel;
import com.dalvotia.commonmodule.parser.SearchListParser;
import com.dalvotia.commonmodule.parser.search.HotKeyParser;
import com.dalvotia.commonmodule.parser.search.SearchFilterParser;
import com.dalvotia.commonmodule.parser.search.SearchSuggestParser;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.URLInfo;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class SearchService extends BaseService {

	/**
	 * Static, so it is shared by every instance for the life of the process; it is keyed by the
	 * exact words string and created lazily in getAssociationByWord.
	 */
	private static HashMap<String, SmartBoxModel> autoSmartBoxPool;
	private static String LOG_TAG = SearchService.class.getSimpleName();
	/**
	 * Cap on the number of history entries, enforced in addHistorySearchWords.
	 */
	private static final int MAX_HISTORY_WORDS_LENGTH = 10;


	/**
	 * 获取本地保存的历史搜索关键字
	 */
	public static ArrayList<AutoCompleteModel> getHistorySearchWords() {
		ArrayList<AutoCompleteModel> mHistoryWordsModels = new ArrayList<AutoCompleteModel>();

		// The stored text has the form saveHistoryWords writes, for example "[phone, tv case]".
		String content = new DalvotiaPageCache().get("search_history_words_key");
		if (content != null && content.length() > 0) {

			// Drops the first and last characters, which are the brackets, so "[phone, tv case]"
			// becomes "phone, tv case". A one-character string gives start 1 > end 0 and returns
			// an empty list.
			int start = 1;
			int end = content.length() - 1;

			if (start > end) {
				return mHistoryWordsModels;
			}

			String newCacheStr = content.substring(start, end);
			// A saved empty list, "[]", yields "" here and therefore an empty result.
			if (newCacheStr == null || newCacheStr.length() <= 0) {
				return mHistoryWordsModels;
			}

			// Splits on comma plus space, the separator used by list toString, so "phone, tv case"
			// becomes "phone" and "tv case"; empty pieces are skipped below.
			String[] nameArray = newCacheStr.split(", ");
			if (nameArray == null) {
				Log.w(LOG_TAG, "[getHistoryWords] nameArray is null, " + "content = " + content);
				return mHistoryWordsModels;
			}

			int nSize = nameArray.length;
			mHistoryWordsModels.clear();

			for (int nId = 0; nId < nSize; nId ++) {
				if (!TextUtils.isEmpty(nameArray[nId])) {
					AutoCompleteModel model = new AutoCompleteModel();
					model.setName(nameArray[nId]);
					mHistoryWordsModels.add(model);
				}
			}
		}

		return mHistoryWordsModels;
	}

	/**
	 * 将历史搜索保存在临时数组内
	 */
	public static ArrayList<AutoCompleteModel> addHistorySearchWords(AutoCompleteModel item) {
		// Works on a fresh list read from the cache; nothing is written back here.
		ArrayList<AutoCompleteModel> mHistoryWordsModels = getHistorySearchWords();
		int position = hasHistorySearchWords(mHistoryWordsModels, item);

		// A repeated word is moved instead of duplicated: it is removed from its old place here
		// and appended again below.
		if (- 1 != position) {
			mHistoryWordsModels.remove(position);
		}

		// When the list already holds 10 words, the oldest one at index 0 is dropped, and the new
		// word is always appended last. For example, 10 stored words plus a new word drops the
		// first and stays at 10. A word that is already stored goes from 10 to 9 and back to 10,
		// with no other word lost.
		if (mHistoryWordsModels.size() >= MAX_HISTORY_WORDS_LENGTH) {
			mHistoryWordsModels.remove(0);
		}
		mHistoryWordsModels.add(item);
		return mHistoryWordsModels;
	}

	/**
	 * Returns the index of the first entry whose name equals item's name by TextUtils.equals, or
	 * -1. A null list, a null item or null entries never match.
	 */
	private static int hasHistorySearchWords(ArrayList<AutoCompleteModel> list, AutoCompleteModel item) {

		int nSize = (null == list ? 0 : list.size());
		for (int nId = 0; nId < nSize; nId ++) {
			AutoCompleteModel pItem = list.get(nId);
			if (null != pItem && null != item && TextUtils.equals(pItem.getName(), item.getName())) {
				return nId;
			}
		}

		return - 1;
	}

	/**
	 * 保存历史搜索关键字到本地
	 */
	public static void saveHistoryWords(ArrayList<AutoCompleteModel> historyWordsModels) {

		ArrayList<String> list = new ArrayList<String>();
		// Null or empty input still writes "[]", which clears the stored history.
		if (historyWordsModels == null || historyWordsModels.size() == 0) {
		} else {
			int nSize = historyWordsModels.size();
			for (int nId = 0; nId < nSize; nId ++) {
				// Names are written as they are, so a null name is stored as the text "null".
				String strWord = historyWordsModels.get(nId).getName();
				list.add(strWord);
			}
		}

		DalvotiaPageCache cache = new DalvotiaPageCache();
		cache.set("search_history_words_key", list.toString(), 0);
	}

	/**
	 * 关联搜索（智能框）
	 */
	public static RequestInfo getAssociationByWord(String words, final IServiceCallBack<SmartBoxModel> serviceCallBack) {

		// The pool is created on first use.
		if (null == autoSmartBoxPool) {
			autoSmartBoxPool = new HashMap<String, SmartBoxModel>();
		}

		// 防止大量的网络请求。
		SmartBoxModel data = autoSmartBoxPool.get(words);
		// On a pool hit, the callback runs synchronously before this method returns. It gets the
		// token of a new RequestInfo that has no network request behind it.
		if (data != null) {
			// 模拟请求id
			RequestInfo info = new RequestInfo();
			serviceCallBack.onSuccess(info.getRequestToken(), data);
			return info;
		}

		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					// A missing errno throws here and is reported as a parse error in the catch
					// below.
					int errno = result.getInt("errno");
					if (errno != 0) {
						ErrorMsg errorMsg = ErrorMsgUtil.getCommServeDataErrorMsg(result);
						serviceCallBack.onFail(token, errorMsg);
					} else {
						SearchSuggestParser searchSuggestParser = new SearchSuggestParser();
						SmartBoxModel smartBoxModel = searchSuggestParser.parse(result);
						serviceCallBack.onSuccess(token, smartBoxModel);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ErrorMsg errorMsg = ErrorMsgUtil.getCommonParseErrorMsg();
					serviceCallBack.onFail(token, errorMsg);
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}

		};

		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("keywords", words);
		// The cat parameter is always sent as "1".
		parms.put("cat", "1");

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();

		return jsonRequest.Create(RequestUrlType.URL_QUERY_SUGGEST, parms, requestCallBack);
	}

	/**
	 * 热门搜索关键字
	 * 
	 * @param serviceCallBack
	 */

	public static RequestInfo getHotSearchWords(final IServiceCallBack<ArrayList<AutoCompleteModel>> serviceCallBack) {

		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					int errno = result.getInt("errno");
					if (errno != 0) {
						// The server error is built with the extra "list" argument, the same way
						// getSearchResult does it.
						ErrorMsg errorMsg = ErrorMsgUtil.getCommServeDataErrorMsg(result, "list");
						serviceCallBack.onFail(token, errorMsg);
					} else {
						HotKeyParser HotKeyParser = new HotKeyParser();
						ArrayList<AutoCompleteModel> models = HotKeyParser.parse(result);
						serviceCallBack.onSuccess(token, models);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ErrorMsg errorMsg = ErrorMsgUtil.getCommonParseErrorMsg();
					serviceCallBack.onFail(token, errorMsg);
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}

		};

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();

		// This request sends no parameters.
		return jsonRequest.Create(RequestUrlType.URL_HOT_SEARCH_WORDS, null, requestCallBack);
	}

	/**
	 * Builds the page-cache key for filter data from the model's path and keyword. For example,
	 * path "12" and keyword "tv" give "category_filter_12-tv", a null keyword gives
	 * "category_filter_12", and a null model gives "".
	 */
	private static String getCacheKey(SearchModel mSearchModel) {

		if (mSearchModel == null) {
			return "";
		}
		return "category_filter_" + mSearchModel.getPath() + (mSearchModel.getKeyWord() == null ? "" : "-" + mSearchModel.getKeyWord());
	}

	/**
	 * Fetches the filter attributes for a search, from the page cache when a stored response
	 * parses and from the network otherwise. A cache hit calls onSuccess with token 0 and returns
	 * null, so callers must accept a null RequestInfo.
	 */
	public static RequestInfo searchNew(final SearchModel searchModel, final IServiceCallBack<ArrayList<SearchFilterAttributeModel>> callBack) {

		final SearchFilterParser searchFilterParser = new SearchFilterParser();

		final DalvotiaPageCache cache = new DalvotiaPageCache();
		final String key = getCacheKey(searchModel);

		String data = cache.get(key);
		// If the stored text is not valid JSON or the parser rejects it, the exceptions are only
		// printed and the method falls through to a network request.
		if (data != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(data);

				try {
					ArrayList<SearchFilterAttributeModel> models = searchFilterParser.parse(jsonObject);
					callBack.onSuccess(0, models);
					return null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					int errno = result.getInt("errno");
					if (errno != 0) {
						ErrorMsg errorMsg = ErrorMsgUtil.getCommServeDataErrorMsg(result);
						callBack.onFail(token, errorMsg);
					} else {

						// Parsing happens before storing, so a body the parser rejects is never
						// cached.
						ArrayList<SearchFilterAttributeModel> models = searchFilterParser.parse(result);
						// Stores the raw response text with an expiry argument of 24*60*60 =
						// 86400, so a later call with the same key can skip the request.
						cache.set(key, result.toString(), 24 * 60 * 60);
						callBack.onSuccess(token, models);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ErrorMsg errorMsg = ErrorMsgUtil.getCommonParseErrorMsg();
					callBack.onFail(token, errorMsg);
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				callBack.onFail(token, errMsg);
			}

		};

		// Reads the option before the URL is built and puts it back afterwards, so the caller's
		// model keeps the same option whatever getSearchUrlParamter does with it.
		String option = searchModel.getOption();

		String strUrl = SearchHelper.getSearchUrlParamter(searchModel);
		searchModel.setOption(option);

		// The search parameters travel in the URL, so the parameter map passed below is null.
		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_SEARCH_NEW, strUrl);

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		return jsonRequest.Create(urlInfo, null, requestCallBack);
	}

	/**
	 * Runs a product search. The search parameters go into the URL built by SearchHelper, and the
	 * district id from FullDistrictHelper is sent separately as districtId.
	 */
	public static RequestInfo getSearchResult(SearchModel searchModel, final IServiceCallBack<SearchProductListModel> serviceCallBack) {

		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					int errno = result.getInt("errno");
					if (errno != 0) {
						// As in getHotSearchWords, the server error is built with the "list"
						// argument.
						ErrorMsg errorMsg = ErrorMsgUtil.getCommServeDataErrorMsg(result, "list");
						serviceCallBack.onFail(token, errorMsg);
					} else {
						SearchListParser searchListParser = new SearchListParser();
						SearchProductListModel searchProductListModel = searchListParser.parse(result);
						serviceCallBack.onSuccess(token, searchProductListModel);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ErrorMsg errorMsg = ErrorMsgUtil.getCommonParseErrorMsg();
					serviceCallBack.onFail(token, errorMsg);
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}

		};

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();

		// 获取城市id
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("districtId", String.valueOf(FullDistrictHelper.getDistrictId()));

		// 准备请求地址参数，并替换静态模板URL中的相关路径
		String strUrl = SearchHelper.getSearchUrlParamter(searchModel);

		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_SEARCH_NEW, strUrl);

		return jsonRequest.Create(urlInfo, map, requestCallBack);
	}
}
