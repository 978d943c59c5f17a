/*
 * Asks the server for one page of the logged-in member's points and reports the outcome to an
 * IServiceCallBack, either as a parsed PointModel or as an ErrorMsg. The static getMyPointList
 * builds a response handler, sends uid and page through JsonRequestManager, and returns the
 * RequestInfo. The handler later turns each server answer into exactly one onSuccess or onFail
 * call. The singleton holds no state, and getMyPointList does not use it.
 */
package com.dalvotia.commonmodule.service.point;

import android.content.Context;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.point.PointModel;
import com.dalvotia.commonmodule.parser.point.PointModelParser;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PointService extends BaseService {

    private PointService() { }

    private static PointService mInstance = null;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static PointService getInstance() {
        if (mInstance == null)
            mInstance = new PointService();
        return mInstance;
    }

    /**
     * get member point information
     */
    public static RequestInfo getMyPointList(Context context, final int page, RequestUrlType reqUrl, final IServiceCallBack<PointModel> iServiceCallBack) {
        RequestInfo requestInfo = null;
        // With no callback, no request is sent and null is returned, so callers must accept a null
        // RequestInfo.
        if (iServiceCallBack == null) {
            return requestInfo;
        }
        IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject result) {
                try {
                    // getInt throws JSONException when errno is missing or not a number, and that
                    // case is reported through the parse-error branch below.
                    int errno = result.getInt("errno");
                    if (errno == 0) {
                        // Even with errno 0, an empty or absent data list is reported as a
                        // failure, using the common network-data error instead of the server's
                        // message.
                        if (ToolUtil.isEmptyList(result, "data")) {
                            ErrorMsg errorMsg = ErrorMsgUtil.getCommNetDataErrorMsg();
                            iServiceCallBack.onFail(token, errorMsg);
                        } else {
                            PointModelParser parser = new PointModelParser();
                            PointModel json = parser.parse(result);
                            iServiceCallBack.onSuccess(token, json);
                        }
                    } else {
                        // For a nonzero errno, the error is built from the server's own response.
                        ErrorMsg errorMsg = ErrorMsgUtil.getCommServeDataErrorMsg(result);
                        iServiceCallBack.onFail(token, errorMsg);
                    }
                } catch (JSONException e) {
                    ErrorMsg errorMsg = ErrorMsgUtil.getCommonParseErrorMsg();
                    iServiceCallBack.onFail(token, errorMsg);
                } catch (Exception e) {
                    ErrorMsg errorMsg = ErrorMsgUtil.getCommonParseErrorMsg();
                    iServiceCallBack.onFail(token, errorMsg);
                }
            }

            @Override
            public void onError(int token, ErrorMsg errMsg) {
                iServiceCallBack.onFail(token, errMsg);
            }
        };

        Map<String, Object> parms = new HashMap<String, Object>();
        // Both values are sent as strings, and page is passed through as given, so page 2 is sent
        // as "2".
        parms.put("uid", String.valueOf(LoginUtils.getLoginUid()));
        parms.put("page", String.valueOf(page));
        JsonRequestManager jsonRequest = new JsonRequestManager();
        requestInfo = jsonRequest.Create(reqUrl, parms, iRequestCallBack);
        return requestInfo;
    }

}
