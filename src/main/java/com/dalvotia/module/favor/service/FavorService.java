/*
 * Builds requests for three favourites endpoints (list, delete and add), each from an endpoint
 * type, a parameter map and a JSON callback, and returns the request without sending it. Each
 * callback reads errno from the response. A value of 0 calls onSuccess, other values call onFail
 * with the server's error message, any exception while reading or parsing becomes a common parse
 * error, and transport errors reach onFail unchanged. Every method returns null when no service
 * callback is given.
 */
package com.dalvotia.module.favor.service;

import com.dalvotia.common.util.BeanToMap;
import com.dalvotia.commonmodule.config.DalvotiaStorage;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.module.favor.bean.FavorBean;
import com.dalvotia.module.favor.model.FavorProductListModel;
import com.dalvotia.module.favor.parser.FavorProductListParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavorService extends BaseService {




    /**
     * 获得用户收藏商品列表
     * @param page
     * @param iServiceCallBack
     * @return
     */
    public static RequestInfo getList(final int page, final IServiceCallBack<FavorProductListModel> iServiceCallBack) {
        // Stays null and is returned as is when no callback is given.
        RequestInfo info = null;
        if (null == iServiceCallBack)
            return info;
        final IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject data) {
                try {
                    if (data.getInt("errno") == 0) {
                        // Only a response with errno 0 reaches the parser; an exception from
                        // parsing is reported through onFail as a parse error rather than thrown.
                        iServiceCallBack.onSuccess(token, new FavorProductListParser().parse(data));
                    } else {
                        iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(data));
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
        Map<String,Object> parms =new HashMap<String,Object>();
        // Page and uid are sent as strings; page is passed through unchanged, so the fragment's
        // first call sends 0.
        parms.put("page","" + page);
        parms.put("uid", ""+ LoginUtils.getLoginUid());
        info = new JsonRequestManager().Create(RequestUrlType.URL_FAVOR_GETLIST, parms, iRequestCallBack);
        return info;
    }


    /**
     * 删除用户收藏
     * @param favorBean
     * @param iServiceCallBack
     * @return
     */
    public static RequestInfo remove(FavorBean favorBean, final IServiceCallBack<JSONObject> iServiceCallBack) {
        RequestInfo info = null;
        if (iServiceCallBack == null) {
            return info;
        }
        final IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject data) {
                try {
                    if (data.getInt("errno") == 0) {
                        // The raw response object itself is handed on as the success result.
                        iServiceCallBack.onSuccess(token, data);
                    } else {
                        iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(data));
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
        // Request parameters come from the bean's fields; if the conversion yields null, no
        // request is built and null is returned.
        Map<String,Object> parms= BeanToMap.transBean2Map(favorBean);
        if (parms != null) {
            info = new JsonRequestManager().Create(RequestUrlType.URL_FAVOR_DELETE, parms, iRequestCallBack);
        }

        return info;
    }

    /**
     * 添加用户收藏
     * @param productId
     * @param iServiceCallBack
     * @return
     */

    public static RequestInfo add(long productId, final IServiceCallBack<CommonBaseModel> iServiceCallBack) {
        RequestInfo info = null;
        if (iServiceCallBack == null) {
            return info;
        }
        final IRequestCallBack<JSONObject> iRequestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject data) {
                try {
                    if (data.getInt("errno") == 0) {
                        CommonBaseModel baseModel = new CommonBaseModel();
                        baseModel.setErrorNo(data.getInt("errno"));
                        // favor_id is read as a long and stored as a string in the model's data;
                        // if it is missing, the read throws before onSuccess and the caller gets a
                        // parse error even though errno was 0.
                        baseModel.setData(String.valueOf(data.getLong("favor_id")));
                        baseModel.setSuccess(true);
                        iServiceCallBack.onSuccess(token, baseModel);
                        // The reload_mine flag in default storage is set to 1 after a success and
                        // also after errno 404.
                        DalvotiaStorage.setData("default", "reload_mine", "1", false);
                    } else if (data.getInt("errno") == 404) {
                        iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(data));
                        DalvotiaStorage.setData("default", "reload_mine", "1", false);
                    } else {
                        iServiceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(data));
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

        Map<String,Object> parms =new HashMap<String,Object>();
        parms.put("uid", ""+ LoginUtils.getLoginUid());
        // Both uid and pid are sent as strings.
        parms.put("pid", ""+productId);
        info = new JsonRequestManager().Create(RequestUrlType.URL_FAVOR_ADDNEW, parms, iRequestCallBack);
        return info;
    }


}
