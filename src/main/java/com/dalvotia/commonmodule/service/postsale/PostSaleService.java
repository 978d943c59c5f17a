/*
 * Wraps three after-sale exchange requests: a paged history list, the detail of one application,
 * and an urgent-handling prompt for one application. Each method builds an anonymous response
 * handler and packs the logged-in uid with its own parameters into a string map. It then sends the
 * map through JsonRequestManager to a fixed RequestUrlType and returns the RequestInfo. Every
 * handler ends in exactly one onSuccess or onFail on the caller's callback. An errno of 0
 * succeeds, any other or missing errno fails with the server's message, and transport errors are
 * passed on unchanged.
 */
package com.dalvotia.commonmodule.service.postsale;

import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.postsale.PostSaleDetailModel;
import com.dalvotia.commonmodule.model.postsale.PostSaleListModel;
import com.dalvotia.commonmodule.parser.postsale.PostSaleDetailParser;
import com.dalvotia.commonmodule.parser.postsale.PostSaleListParser;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostSaleService extends BaseService{
	//每页数据
	public static final int DATA_PAGE_SIZE=5;
	
	
    private PostSaleService() {
    }

    private static PostSaleService mInstance = null;

    /**
     * Creates one shared instance on first use; the request methods are instance methods, so
     * callers reach them through it.
     */
    public static PostSaleService getInstance() {
        if (mInstance == null)
            mInstance = new PostSaleService();
        return mInstance;
    }
    
	/**
	 * 获取换货处理记录列表
	 */
	public RequestInfo getProductChangeHistoryList(int page, final IServiceCallBack<PostSaleListModel> serviceCallBack) {
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {
				// optInt returns -1 when errno is absent or not numeric, so such a response is
				// treated as a server error instead of throwing.
				if (result.optInt("errno", -1) == 0) {
					try {
						// Parser exceptions are caught here, so a malformed success body ends in
						// the common parse error instead of escaping the handler.
						serviceCallBack.onSuccess(token, new PostSaleListParser().parse(result));
					} catch (Exception e) {
						serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
					}
				} else {
					ErrorMsg errorMsg = ErrorMsgUtil.getCommServeDataErrorMsg(result);
					serviceCallBack.onFail(token, errorMsg);
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};

		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("uid", LoginUtils.getLoginUid() + "");
		parms.put("page", page + "");
		// Every page request asks for DATA_PAGE_SIZE, 5, items, and the count is sent as the
		// string "5".
		parms.put("pagesize", DATA_PAGE_SIZE+"");

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();

		return jsonRequest.Create(RequestUrlType.URL_AFTERSALE_ORDER_LIST, parms, requestCallBack);
	}
	
	
	/**
	 * 获取换货申请详情
	 */
	public RequestInfo getProductChangeDetail(int applyId, final IServiceCallBack<PostSaleDetailModel> serviceCallBack){
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {
				// Uses the same success rule and parse-error handling as the list request, but
				// parses with PostSaleDetailParser.
				if (result.optInt("errno", -1) == 0) {
					try {
						serviceCallBack.onSuccess(token, new PostSaleDetailParser().parse(result));
					} catch (Exception e) {
						serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
					}
				} else {
					ErrorMsg errorMsg = ErrorMsgUtil.getCommServeDataErrorMsg(result);
					serviceCallBack.onFail(token, errorMsg);
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};

		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("uid", LoginUtils.getLoginUid() + "");
		// On the wire the key is spelled applyID, while the Java parameter is applyId.
		parms.put("applyID", applyId + "");

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();

		return jsonRequest.Create(RequestUrlType.URL_AFTERSALE_ORDER_DETAIL, parms, requestCallBack);
	}
	
	/**
	 * 发送手机加急请求
	 */
	public RequestInfo sendLevelUpRequest(int applyId, final IServiceCallBack<JSONObject> serviceCallBack) {
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {

			@Override
			public void onResponse(int token, JSONObject result) {
				// Uses the same -1 default, so a missing errno counts as a failure.
				int errno = result.optInt("errno", -1);
				if (errno != 0) {
					ErrorMsg errorMsg = ErrorMsgUtil.getCommServeDataErrorMsg(result);
					serviceCallBack.onFail(token, errorMsg);
				} else {
					// No parser is used here; the caller receives the raw response JSON.
					serviceCallBack.onSuccess(token, result);
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}

		};

		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("uid", LoginUtils.getLoginUid() + "");
		parms.put("applyID", applyId + "");

		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();

		return jsonRequest.Create(RequestUrlType.URL_AFTERSALE_ORDER_PROMPT, parms, requestCallBack);
	}
}
