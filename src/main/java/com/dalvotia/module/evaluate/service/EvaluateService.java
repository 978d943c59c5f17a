/*
 * Sends evaluation requests through one shared instance: fetching vote options for a product and
 * submitting a comment with its parameters. Each method wraps the caller's IServiceCallBack in an
 * IRequestCallBack, builds URLInfo through NetRequestUtils, starts a JsonRequestManager request
 * and returns its RequestInfo. Network errors pass straight to onFail; failures while handling a
 * response become the common parse error.
 */
package com.dalvotia.module.evaluate.service;

import com.dalvotia.commonmodule.enums.RequestUrlType;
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
import com.dalvotia.module.evaluate.module.VoteOptionModel;
import com.dalvotia.module.evaluate.parser.VoteOptionParser;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论 service
 */
public class EvaluateService extends BaseService {
	/**
	 * Created on the first getInstance() call and returned by every later one.
	 */
	private static EvaluateService evaluateService = null;

	private EvaluateService() {
	}

	public static EvaluateService getInstance() {
		if (evaluateService == null) {
			evaluateService = new EvaluateService();
		}
		return evaluateService;
	}

	/* 获取评分 */
	public RequestInfo orderVote(String prdId, final IServiceCallBack<ArrayList<VoteOptionModel>> serviceCallBack) {
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				VoteOptionParser parser = new VoteOptionParser();
				try {
					// Any exception from here on, a missing errno, a parser failure or one thrown
					// by onSuccess itself, is caught below and reported as the common parse error.
					int errno = result.getInt("errno");
					// Only errno 0 counts as success; any other value goes to onFail with an error
					// message built from the response.
					if (errno == 0) {
						ArrayList<VoteOptionModel> votesArrayList = parser.parse(result);
						serviceCallBack.onSuccess(token, votesArrayList);
					}
					else {
						serviceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
					}
				} catch (Exception e) {
					serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_ITEM_GETVOTES, prdId);
		// No request parameters are passed; the product id travels only through the URL info.
		return new JsonRequestManager().Create(urlInfo, null, requestCallBack);
	}

	/**
	 * 提交评论
	 */
	public RequestInfo commiteVoteService(String loginid, Map<String, Object> map,
			final IServiceCallBack<JSONObject> serviceCallBack) {
		IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
			@Override
			public void onResponse(int token, JSONObject result) {
				try {
					// The response reaches the caller with no errno check; only an exception
					// thrown by onSuccess turns into onFail.
					serviceCallBack.onSuccess(token, result);
				} catch (Exception e) {
					serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int token, ErrorMsg errMsg) {
				serviceCallBack.onFail(token, errMsg);
			}
		};
		URLInfo urlInfo = NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_ADD_COMMENT_WITH_IMAGE, loginid, map);
		IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
		// The same map goes both into createRequestUrlInfo and into Create as the request
		// parameters.
		return jsonRequest.Create(urlInfo, map, requestCallBack);
	}
}
