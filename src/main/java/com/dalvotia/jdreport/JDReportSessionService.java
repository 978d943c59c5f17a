/*
 * Singleton that builds the request for a server session id. The JSON response is parsed by
 * SessionServiceParser into a SessionServiceModel and passed to the caller's onSuccess. A parse
 * exception or a request error is reported through onFail with the common parse error message. The
 * request is only built here; the caller starts it, as SessionReceiver does through
 * NetRequestUtils.
 */
package com.dalvotia.jdreport;

import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;

import org.json.JSONObject;

public class JDReportSessionService extends BaseService {

    private static JDReportSessionService mInstance = null;

    private JDReportSessionService() {
    }

    public static JDReportSessionService getInstance() {
        if (mInstance == null) {
            mInstance = new JDReportSessionService();
        }
        return mInstance;
    }

    public RequestInfo getJDReportRequestInfoSession(final IServiceCallBack<SessionServiceModel> iServiceCallBack) {
        RequestInfo requestInfo = null;
        // Without a callback no request is built, and null is returned.
        if (iServiceCallBack != null) {
            IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {

            	@Override
                public void onResponse(int token, JSONObject result) {
                    try {
                        // A parse exception, for example from an unexpected JSON shape, becomes
                        // onFail with the same token.
                        SessionServiceModel serviceModel = new SessionServiceParser().parse(result);
                        iServiceCallBack.onSuccess(token, serviceModel);
                    } catch (Exception e) {
                        iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                    }
                }

                @Override
                public void onError(int token, ErrorMsg errMsg) {
                    iServiceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                }
            };
            requestInfo = new JsonRequestManager().Create(RequestUrlType.URL_64BIT_KEY, null,
                    iRequestCallBack);
        }
        return requestInfo;
    }
}
