/*
 * Singleton service that builds JSON requests for event endpoints and turns their responses into
 * models for callers. Each public method wraps the caller's IServiceCallBack in an
 * IRequestCallBack, passes URL type, parameters and that callback to a new JsonRequestManager, and
 * returns the RequestInfo it creates. When a response arrives, errno 0 sends the parsed model to
 * onSuccess, while a nonzero errno, a thrown exception or a transport error sends an ErrorMsg to
 * onFail. The singleton instance is the only state shared between calls.
 */
package com.dalvotia.module.event.yiqiang.service;

import com.dalvotia.common.util.BeanToMap;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.module.event.yiqiang.bean.ZaoWanShiBean;
import com.dalvotia.module.event.yiqiang.model.QiangModel;
import com.dalvotia.module.event.yiqiang.model.QiangTomorrowModel;
import com.dalvotia.module.event.yiqiang.model.TimeBuyModel;
import com.dalvotia.module.event.yiqiang.model.TuanModel;
import com.dalvotia.module.event.yiqiang.parser.QiangParser;
import com.dalvotia.module.event.yiqiang.parser.QiangTomorrowParser;
import com.dalvotia.module.event.yiqiang.parser.TimeBuyParser;
import com.dalvotia.module.event.yiqiang.parser.TuanParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YiQiangService extends BaseService {
    /**
     * get the singleton
     *
     * @return
     */
    public static YiQiangService getInstance() {
        // The instance is created lazily on the first call, and later calls return that same
        // object.
        if (yiQiangService == null) {
            yiQiangService = new YiQiangService();
        }
        return yiQiangService;
    }

    private static YiQiangService yiQiangService = null;

    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private YiQiangService() {

    }

    /**
     * 获取早晚市
     *
     * @param zaoWanShiBean
     * @param timeParser
     * @param serviceCallBack
     * @return
     */
    public RequestInfo getZaoWanShiService(ZaoWanShiBean zaoWanShiBean, final TimeBuyParser timeParser, final IServiceCallBack<TimeBuyModel> serviceCallBack) {

        // The caller supplies the TimeBuyParser, so the same parser object handles each response
        // this request receives.
        IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject object) {
                try {
                    // A missing "errno" key makes getInt throw, which lands in the catch below as
                    // a parse error.
                    if (object.getInt("errno") != 0) {
                        serviceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(object));
                    } else {
                        TimeBuyModel timeBuyModel = timeParser.parse(object);
                        serviceCallBack.onSuccess(token, timeBuyModel);
                    }
                } catch (Exception e) {

                    // Any exception from reading errno or from parsing becomes the common parse
                    // error, so the caller never sees the exception itself.
                    serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                }

            }

            @Override
            public void onError(int token, ErrorMsg errMsg) {
                serviceCallBack.onFail(token, errMsg);
            }

        };

        // Request parameters come from the bean's properties converted to a map.
        Map<String, Object> mParam = BeanToMap.transBean2Map(zaoWanShiBean);

        // When conversion yields null, no request is created and the callback is never invoked, so
        // callers must treat a null RequestInfo as failure.
        if (null == mParam) {
            return null;
        }

        IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
        RequestInfo info = jsonRequest.Create(RequestUrlType.URL_EVENT_TIMEBUY, mParam, requestCallBack);

        return info;
    }

    /**
     * 获得此对象
     *
     * @param iServiceCallBack
     */
    public RequestInfo getEventQiang(final IServiceCallBack<QiangModel> iServiceCallBack) {
        // A null callback returns null before any request is created, since every outcome would
        // need to be reported through it.
        if (null == iServiceCallBack)
            return null;
        IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

            @Override
            public void onResponse(int token, JSONObject object) {
                try {
                    if (object.getInt("errno") == 0) {
                        QiangParser parser = new QiangParser();
                        // The parser returns null when "data" is empty, so onSuccess can receive a
                        // null model even with errno 0.
                        QiangModel model = parser.parse(object);
                        iServiceCallBack.onSuccess(token, model);
                    } else {
                        iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(object));
                    }
                } catch (Exception e) {
                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                }
            }

            @Override
            public void onError(int token, ErrorMsg errMsg) {
                iServiceCallBack.onFail(token, errMsg);
            }

        };
        IRequestFactory<JSONObject> iRequestFactory = new JsonRequestManager();
        // This endpoint takes no parameters, hence the null map.
        RequestInfo requestInfo = iRequestFactory.Create(RequestUrlType.URL_EVENT_QIANG, null, iRequestCallBack);
        return requestInfo;
    }

    /**
     * 获得明天qiang对象
     *
     * @param iServiceCallBack
     */
    public RequestInfo getEventQiangNext(final IServiceCallBack<QiangTomorrowModel> iServiceCallBack) {
        // Same null guard as getEventQiang: no callback means no request.
        if (null == iServiceCallBack)
            return null;
        IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

            @Override
            public void onResponse(int token, JSONObject object) {
                try {
                    if (object.getInt("errno") == 0) {
                        QiangTomorrowParser parser = new QiangTomorrowParser();
                        // The whole response is handed to the parser, which decides itself how to
                        // read "data".
                        QiangTomorrowModel model = parser.parse(object);
                        iServiceCallBack.onSuccess(token, model);
                    } else {
                        iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(object));
                    }
                } catch (JSONException e) {
                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                } catch (Exception e) {
                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                }
            }

            @Override
            public void onError(int token, ErrorMsg errMsg) {
                iServiceCallBack.onFail(token, errMsg);
            }

        };
        IRequestFactory<JSONObject> iRequestFactory = new JsonRequestManager();
        RequestInfo requestInfo = iRequestFactory.Create(RequestUrlType.URL_EVENT_QIANG_NEXT, null, iRequestCallBack);
        return requestInfo;
    }

    /**
     * 获得og团
     *
     * @param pageNum
     * @param cid
     * @param iServiceCallBack
     */
    public RequestInfo getEventTuan(final int pageNum, final String cid, final IServiceCallBack<TuanModel> iServiceCallBack) {
        // pageNum and cid form a suffix joined to the URL, for example pageNum 2 and cid "7" give
        // "2&cid=7", and a null cid is concatenated as the text "null".
        if (null == iServiceCallBack)
            return null;

        IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject object) {
                try {
                    if (object.getInt("errno") == 0) {
                        TuanParser parser = new TuanParser();
                        // A null model is possible here too when "data" is empty, and it still
                        // goes to onSuccess.
                        TuanModel model = parser.parse(object);
                        iServiceCallBack.onSuccess(token, model);
                    } else {
                        iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(object));
                    }
                } catch (JSONException e) {
                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                } catch (Exception e) {
                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                }
            }

            @Override
            public void onError(int token, ErrorMsg errMsg) {
                iServiceCallBack.onFail(token, errMsg);
            }

        };
        // page number and category id are appended to the base url
        RequestInfo requestInfo = new JsonRequestManager().Create(
                NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_EVENT_TUAN, pageNum + "&cid=" + cid), null, iRequestCallBack);

        // Returned without further handling, so the caller decides what to do with the created
        // request.
        return requestInfo;
    }
}
