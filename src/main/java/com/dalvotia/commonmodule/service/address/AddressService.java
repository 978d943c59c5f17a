/*
 * Sends address requests through JsonRequestManager and reports each outcome to an
 * IServiceCallBack. Each public method returns null without sending anything when the callback is
 * null. Otherwise it builds the request parameters, mostly from a bean via BeanToMap, and returns
 * the RequestInfo from Create. Every response callback treats errno 0 as success and hands other
 * errno values to ErrorMsgUtil together with the response; it turns any exception raised while
 * reading or parsing into the common parse error. Instance methods are reached through the shared
 * object from getInstance, while dispatchSite is static and also writes its raw response to
 * DalvotiaPageCache.
 */
package com.dalvotia.commonmodule.service.address;

import android.text.TextUtils;

import com.dalvotia.common.util.BeanToMap;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.helper.address.DispatchFactory;
import com.dalvotia.commonmodule.model.address.AddressInfoModel;
import com.dalvotia.commonmodule.model.address.AddressModel;
import com.dalvotia.commonmodule.model.address.FullDistrictModel;
import com.dalvotia.commonmodule.model.address.TownModel;
import com.dalvotia.commonmodule.parser.address.AddressInfoParser;
import com.dalvotia.commonmodule.parser.address.AddressParser;
import com.dalvotia.commonmodule.parser.address.DispatchesParser;
import com.dalvotia.commonmodule.parser.address.FullDistrictParser;
import com.dalvotia.commonmodule.parser.address.TownModelParser;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.bean.address.AddressDeleteBean;
import com.dalvotia.commonmodule.service.bean.address.AddressEditBean;
import com.dalvotia.commonmodule.service.bean.address.AddressInfoBean;
import com.dalvotia.commonmodule.service.bean.address.AddressTownBean;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressService extends BaseService {

	/**
	 * Shared instance, created by the first getInstance call and never reset in this class.
	 */
	private static AddressService mInstance = null;

	private AddressService() {

	}

	/**
	 * Returns the shared instance, constructing it only when the field is still null.
	 */
	public static AddressService getInstance() {
		if (null == mInstance) {
			mInstance = new AddressService();
		}
		return mInstance;
	}

	/**
	 * 获取全地址列表
	 */
	public RequestInfo getFullDistrict(
			final IServiceCallBack<FullDistrictModel> iServiceCallBack) {
		// With no callback there is nobody to report to, so no request is built and null comes
		// back.
		if (null == iServiceCallBack) {
			return null;
		}

		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int id, JSONObject response) {
				try {
					// getInt throws JSONException when errno is missing or not numeric, which
					// lands in the parse-error catch below.
					if (response.getInt("errno") == 0) {
						// An errno of 0 alone is not enough: if ToolUtil reports the data field as
						// empty, the network data error is sent instead of calling the parser.
						if (ToolUtil.isEmptyList(response, "data")) {
							iServiceCallBack.onFail(id,
									ErrorMsgUtil.getCommNetDataErrorMsg());
						} else {
							FullDistrictModel full = new FullDistrictParser()
									.parse(response);
							iServiceCallBack.onSuccess(id, full);
						}
					} else {
						// A nonzero errno builds the failure message from the whole response.
						iServiceCallBack
								.onFail(id, ErrorMsgUtil
										.getCommServeDataErrorMsg(response));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int id, ErrorMsg errMsg) {
				// Unlike the other requests in this class, a transport error reaches the caller
				// unchanged instead of being replaced by the parse error message.
				iServiceCallBack.onFail(id, errMsg);

			}

		};
		Map<String, Object> paramsMap = new HashMap<String, Object>();

		// 加载缓存数据
		DalvotiaPageCache _cache = new DalvotiaPageCache();
		// Only a non-empty cached value is sent as fileMD5, so with nothing cached the request
		// carries an empty parameter map; this method reads the key but never writes it.
		String strMD5 = _cache.get("full_district_addresses_md5");
		if (!TextUtils.isEmpty(strMD5)) {
			paramsMap.put("fileMD5", strMD5);
		}

		return (new JsonRequestManager().Create(RequestUrlType.URL_FULL_DISTRICT,
				paramsMap, iRequestCallBack));

	}

	/**
	 * 获取地址列表
	 * 
	 * @param iServiceCallBack
	 */
	public RequestInfo getAddressList(
			final IServiceCallBack<ArrayList<AddressModel>> iServiceCallBack) {
		if (null == iServiceCallBack) {
			return null;
		}
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int id, JSONObject response) {
				try {
					// No emptiness check is made here, unlike the detail, town and dispatch
					// requests; every errno 0 response goes straight to AddressParser.
					if (response.getInt("errno") == 0) {
						ArrayList<AddressModel> models = new AddressParser().parse(response);
						iServiceCallBack.onSuccess(id, models);
					} else {
						iServiceCallBack
								.onFail(id, ErrorMsgUtil
										.getCommServeDataErrorMsg(response));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int id, ErrorMsg errMsg) {
				// The transport ErrorMsg is dropped and the common parse error is reported in its
				// place, as in the remaining requests below.
				iServiceCallBack.onFail(id,
						ErrorMsgUtil.getCommonParseErrorMsg());
			}
		};
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The current login uid is sent in its string form.
		paramsMap.put("uid", String.valueOf(LoginUtils.getLoginUid()));
		JsonRequestManager jsonRequestManager = new JsonRequestManager();
		RequestInfo req = jsonRequestManager.Create(
				RequestUrlType.URL_ADDRESS_GETLIST, paramsMap, iRequestCallBack);
		return req;
	}

	/**
	 * 编辑分配地址信息
	 * 
	 * @param addressEditBean
	 * @param iServiceCallBack
	 */
	public RequestInfo addressNewOrModify(AddressEditBean addressEditBean,
			final IServiceCallBack<JSONObject> iServiceCallBack) {
		if (null == iServiceCallBack) {
			return null;
		}
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int id, JSONObject response) {
				try {
					if (response.getInt("errno") == 0) {
						// The raw response object is handed on without any parsing.
						iServiceCallBack.onSuccess(id, response);
					} else {
						iServiceCallBack
								.onFail(id, ErrorMsgUtil
										.getCommServeDataErrorMsg(response));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int id, ErrorMsg errMsg) {
				iServiceCallBack.onFail(id,
						ErrorMsgUtil.getCommonParseErrorMsg());
			}
		};
		RequestInfo req = null;
		Map<String, Object> paramsMap = BeanToMap
				.transBean2Map(addressEditBean);
		// When the bean cannot be turned into a map, no request is created and null is returned
		// even though a callback was given, so that callback is never called.
		if (paramsMap != null) {
			JsonRequestManager jsonRequestManager = new JsonRequestManager();
			// A non-null aid whose integer value is not 0 selects the modify URL; a null aid or
			// one equal to 0 selects add new. For example, aid 12 goes to URL_ADDRESS_MODIFY and
			// aid 0 to URL_ADDRESS_ADDNEW.
			req = jsonRequestManager.Create(
					addressEditBean.getAid() != null
							&& Integer.valueOf(addressEditBean.getAid()) != 0 ? RequestUrlType.URL_ADDRESS_MODIFY
							: RequestUrlType.URL_ADDRESS_ADDNEW, paramsMap,
					iRequestCallBack);
		}
		return req;
	}

	/**
	 * 删除分配地址信息
	 * 
	 * @param addressEditBean
	 * @param iServiceCallBack
	 */
	public RequestInfo addressDelete(AddressDeleteBean addressEditBean,
			final IServiceCallBack<JSONObject> iServiceCallBack) {
		if (null == iServiceCallBack) {
			return null;
		}
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int id, JSONObject response) {
				try {
					if (response.getInt("errno") == 0) {
						// As with add or modify, success returns the unparsed response.
						iServiceCallBack.onSuccess(id, response);
					} else {
						iServiceCallBack
								.onFail(id, ErrorMsgUtil
										.getCommServeDataErrorMsg(response));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int id, ErrorMsg errMsg) {
				iServiceCallBack.onFail(id,
						ErrorMsgUtil.getCommonParseErrorMsg());
			}
		};
		RequestInfo req = null;
		Map<String, Object> paramsMap = BeanToMap
				.transBean2Map(addressEditBean);
		// The delete bean's fields become the request parameters; a null map skips the request and
		// returns null.
		if (paramsMap != null) {
			JsonRequestManager jsonRequestManager = new JsonRequestManager();
			req = jsonRequestManager.Create(RequestUrlType.URL_ADDRESS_DELETE,
					paramsMap, iRequestCallBack);
		}
		return req;
	}

	/**
	 * 获取地址详情
	 * 
	 * @param addressInfoBean
	 * @param iServiceCallBack
	 */
	public RequestInfo getAddressInfo(AddressInfoBean addressInfoBean,
			final IServiceCallBack<AddressInfoModel> iServiceCallBack) {
		if (null == iServiceCallBack) {
			return null;
		}
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int id, JSONObject response) {
				try {
					if (response.getInt("errno") == 0) {
						// The data field must be non-empty before AddressInfoParser runs;
						// otherwise the network data error is reported.
						if (ToolUtil.isEmptyList(response, "data")) {
							iServiceCallBack.onFail(id,
									ErrorMsgUtil.getCommNetDataErrorMsg());
						} else {
							AddressInfoModel models = new AddressInfoParser()
									.parse(response);
							iServiceCallBack.onSuccess(id, models);
						}
					} else {
						iServiceCallBack
								.onFail(id, ErrorMsgUtil
										.getCommServeDataErrorMsg(response));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int id, ErrorMsg errMsg) {
				iServiceCallBack.onFail(id,
						ErrorMsgUtil.getCommonParseErrorMsg());
			}
		};
		RequestInfo req = null;
		Map<String, Object> paramsMap = BeanToMap
				.transBean2Map(addressInfoBean);
		// Same rule as the other bean-based requests: no map means no request and a null result.
		if (paramsMap != null) {
			JsonRequestManager jsonRequestManager = new JsonRequestManager();
			req = jsonRequestManager.Create(
					RequestUrlType.URL_ADDRESS_GETDETAILS, paramsMap,
					iRequestCallBack);
		}
		return req;
	}

	/**
	 * 全地址选择获取镇级数据
	 * 
	 * @param addressTownBean
	 * @param iServiceCallBack
	 */
	public RequestInfo getAddressTowns(AddressTownBean addressTownBean,
			final IServiceCallBack<ArrayList<TownModel>> iServiceCallBack) {
		if (null == iServiceCallBack) {
			return null;
		}
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int id, JSONObject response) {
				try {
					if (response.getInt("errno") == 0) {
						// An empty town list counts as a failure, not as a successful empty
						// result.
						if (ToolUtil.isEmptyList(response, "data")) {
							iServiceCallBack.onFail(id,
									ErrorMsgUtil.getCommNetDataErrorMsg());
						} else {
							// The parser receives the full response object, not just its data
							// field.
							ArrayList<TownModel> models = new TownModelParser()
									.parse(response);
							iServiceCallBack.onSuccess(id, models);
						}
					} else {
						iServiceCallBack
								.onFail(id, ErrorMsgUtil
										.getCommServeDataErrorMsg(response));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int id, ErrorMsg errMsg) {
				iServiceCallBack.onFail(id,
						ErrorMsgUtil.getCommonParseErrorMsg());
			}
		};
		RequestInfo req = null;
		Map<String, Object> paramsMap = BeanToMap
				.transBean2Map(addressTownBean);
		if (paramsMap != null) {
			JsonRequestManager jsonRequestManager = new JsonRequestManager();
			req = jsonRequestManager.Create(
					RequestUrlType.URL_ADDRESS_GETTOWNS, paramsMap,
					iRequestCallBack);
		}
		return req;
	}

	/**
	 * 获取分配网点信息（配送方式）
	 * 
	 * @param iServiceCallBack
	 */
	public static RequestInfo dispatchSite(
			final IServiceCallBack<ArrayList<DispatchFactory.DispatchItem>> iServiceCallBack) {
		// Being static, this request needs no getInstance call; a null callback still sends
		// nothing.
		if (null == iServiceCallBack) {
			return null;
		}
		IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int id, JSONObject response) {
				try {
					if (response.getInt("errno") == 0) {
						if (ToolUtil.isEmptyList(response, "data")) {
							iServiceCallBack.onFail(id,
									ErrorMsgUtil.getCommNetDataErrorMsg());
						} else {
							ArrayList<DispatchFactory.DispatchItem> models = new DispatchesParser()
									.parse(response);
							// The full response text, not the parsed list, is stored before
							// onSuccess runs, so an exception while caching is caught below and
							// reported as a parse failure instead of success.
							DalvotiaPageCache _cache = new DalvotiaPageCache();
							// cache for 24 hours
							_cache.set("cache_dispatches_info",
									response.toString(),
									86400L);
							iServiceCallBack.onSuccess(id, models);
						}
					} else {
						iServiceCallBack
								.onFail(id, ErrorMsgUtil
										.getCommServeDataErrorMsg(response));
					}
				} catch (JSONException e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				} catch (Exception e) {
					iServiceCallBack.onFail(id,
							ErrorMsgUtil.getCommonParseErrorMsg());
				}
			}

			@Override
			public void onError(int id, ErrorMsg errMsg) {
				iServiceCallBack.onFail(id,
						ErrorMsgUtil.getCommonParseErrorMsg());
			}
		};
		RequestInfo req = null;
		JsonRequestManager jsonRequestManager = new JsonRequestManager();
		// No parameters are sent for this request; null is passed in place of a map.
		req = jsonRequestManager.Create(RequestUrlType.URL_DISPATCH_SITE, null,
				iRequestCallBack);
		return req;
	}
}
