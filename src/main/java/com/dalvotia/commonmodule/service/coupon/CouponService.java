/*
 * Wraps four coupon endpoints, each built the same way: a null callback returns null, an anonymous
 * IRequestCallBack turns the JSON response into onSuccess or onFail, and JsonRequestManager.Create
 * sends the request and returns its RequestInfo. Two calls run the whole response through
 * CouponParser, one through CouponCheckParser, and one passes the raw JSONObject on. Parse errors
 * of any kind reach the caller as the common parse error, and transport errors pass through
 * unchanged.
 */
package com.dalvotia.commonmodule.service.coupon;

import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.coupon.CouponModel;
import com.dalvotia.commonmodule.parser.coupon.CouponCheckParser;
import com.dalvotia.commonmodule.parser.coupon.CouponParser;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponService extends BaseService {
    private static CouponService mInstance =null;
    private CouponService(){}
    /**
     * Lazily creates the one instance on first call; the private constructor rules out any other.
     */
    public static CouponService getInstance(){
        if(mInstance ==null){
            mInstance = new CouponService();
        }
        return mInstance;
    }
    /**
     * Unlike the category calls, an errno of 0 goes straight to the parser with no empty-data
     * check, so an empty result is whatever CouponParser makes of it.
     */
    public RequestInfo getUserCouponList(final IServiceCallBack<ArrayList<CouponModel>> iServiceCallBack) {

        if(iServiceCallBack ==null)
            return null;
        IRequestCallBack<JSONObject> jsonObjectIRequestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject jsonObject) {
                    try {
                        if (jsonObject.getInt("errno") == 0) {
                            iServiceCallBack.onSuccess(token,new CouponParser().parse(jsonObject));
                        } else {
                            iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(jsonObject));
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
        Map<String, Object> params = new HashMap<>();
        // The logged-in uid travels as a string param here rather than in the URL.
        params.put("uid", String.valueOf(LoginUtils.getLoginUid()));
        JsonRequestManager jsonRequestManager = new JsonRequestManager();
        return jsonRequestManager.Create(RequestUrlType.URL_GET_USER_COUPON, params, jsonObjectIRequestCallBack);
    }
    /**
     * params must not be null: putAll runs outside the response try block and would throw to the
     * caller before any request is made.
     */
    public RequestInfo checkCoupon(Map<String, String> params,final IServiceCallBack<CouponModel> iServiceCallBack) {
        if(iServiceCallBack ==null)
            return null;
        IRequestCallBack<JSONObject> jsonObjectIRequestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject jsonObject) {
                    try {
                        if (jsonObject.getInt("errno") == 0) {
                            iServiceCallBack.onSuccess(token,new CouponCheckParser().parse(jsonObject));
                        } else {
                            iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(jsonObject));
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

        // Copied into an Object-valued map because Create takes Map<String, Object>, which a
        // Map<String, String> cannot be passed as; the caller's map is left unchanged.
        Map<String, Object> templist = new HashMap<>();
        templist.putAll(params);
        long uid = LoginUtils.getLoginUid() ;
        JsonRequestManager jsonRequestManager = new JsonRequestManager();
        // The uid goes into the URL through createRequestUrlInfo, and the same copied map is used
        // both for that URL and as the request params.
        return jsonRequestManager.Create(NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_CHECK_USER_COUPON, String.valueOf(uid), null, templist), templist, jsonObjectIRequestCallBack);

    }
    /**
     * Same response handling as getUserCouponList, but the request carries no params.
     */
    public RequestInfo getEventCouponList(final IServiceCallBack<ArrayList<CouponModel>> iServiceCallBack) {
        if(iServiceCallBack ==null)
            return null;
        IRequestCallBack<JSONObject> jsonObjectIRequestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject jsonObject) {
                    try {
                        if (jsonObject.getInt("errno") == 0) {
                            iServiceCallBack.onSuccess(token,new CouponParser().parse(jsonObject));
                        } else {
                            iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(jsonObject));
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
        JsonRequestManager jsonRequestManager = new JsonRequestManager();
        return jsonRequestManager.Create(RequestUrlType.URL_EVENT_COUPON, null, jsonObjectIRequestCallBack);
    }

    public RequestInfo getCoupon(int evtno , final IServiceCallBack<JSONObject> iServiceCallBack) {
        if(iServiceCallBack ==null)
            return null;
        IRequestCallBack<JSONObject> jsonObjectIRequestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject jsonObject) {
                    try {
                        // errno 8 counts as success alongside 0, and the raw response is passed
                        // on, so the caller must read errno itself to tell the two apart.
                        if (jsonObject.getInt("errno") == 8 ||jsonObject.getInt("errno") == 0) {
                            iServiceCallBack.onSuccess(token,jsonObject);
                        } else {
                            iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(jsonObject));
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
        // Appends the current time in milliseconds, so evtno 12 gives "12&" followed by the clock
        // reading, and calls made in different milliseconds produce different values.
        String temps = evtno +"&" + System.currentTimeMillis();
        JsonRequestManager jsonRequestManager = new JsonRequestManager();
        // This overload of createRequestUrlInfo takes only the type and the value, and no params
        // map is sent with the request.
        return jsonRequestManager.Create(NetRequestUtils.createRequestUrlInfo(RequestUrlType.URL_GET_COUPON_EVTNO, temps), null, jsonObjectIRequestCallBack);
    }
}
