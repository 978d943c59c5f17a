/*
 * Static helpers that send shopping-cart requests as JSON and report the outcome through the
 * caller's IServiceCallBack. Each method wraps that callback in an IRequestCallBack, builds a
 * parameter map from a bean or by hand, and passes both to a new JsonRequestManager with a
 * RequestUrlType; the RequestInfo that Create returns goes back to the caller. Some callbacks
 * check "errno" and parse or wrap the body, while others hand the raw JSONObject on untouched. The
 * methods keep no state between calls, and null is returned whenever no request was created.
 */
package com.dalvotia.module.shoppingcart.service;

import com.dalvotia.common.util.BeanToMap;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.service.base.BaseService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IRequestCallBack;
import com.dalvotia.commonmodule.service.base.IRequestFactory;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.JsonRequestManager;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ErrorMsgUtil;
import com.dalvotia.module.shoppingcart.bean.AddShoppCartBean;
import com.dalvotia.module.shoppingcart.bean.OnLineShoppingCartBean;
import com.dalvotia.module.shoppingcart.bean.ShoppingCartListBean;
import com.dalvotia.module.shoppingcart.bean.ShoppingCartProjectBean;
import com.dalvotia.module.shoppingcart.model.ShoppingCartListModel;
import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;
import com.dalvotia.module.shoppingcart.parser.ShoppingCartListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartService extends BaseService {
    static final String LOG_TAG = ShoppingCartService.class.getName();

    /**
     * 添加一组商品到购物车(已登录情况下)
     *
     * @param addShoppCartBean
     * @param serviceCallBack
     * @return
     */
    public static RequestInfo addProductToShoppingCart(AddShoppCartBean addShoppCartBean, final IServiceCallBack<CommonBaseModel> serviceCallBack) {
        // Success here means the "errno" field is exactly 0; the caller then gets a fresh
        // CommonBaseModel carrying that errno and a success flag, not the response body.
        IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject result) {
                try {
                    if (result.getInt("errno") == 0) {
                        CommonBaseModel model = new CommonBaseModel();
                        model.setErrorNo(result.getInt("errno"));
                        model.setSuccess(true);
                        serviceCallBack.onSuccess(token, model);
                    } else {
                        // A non-zero errno goes through this callback's own onError, so
                        // server-side and transport errors both reach the caller through onFail.
                        onError(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
                    }
                } catch (JSONException e) {
                    // Thrown when "errno" is missing or not an integer, which is reported as a
                    // network-data error rather than a server error.
                    onError(token, ErrorMsgUtil.getCommNetDataErrorMsg());
                }
            }

            @Override
            public void onError(int token, ErrorMsg errMsg) {
                serviceCallBack.onFail(token, errMsg);
            }
        };

        LoginUtils.getLoginUid();
        // If the bean cannot be turned into a map, no request is made, null is returned and
        // serviceCallBack is never called.
        Map<String, Object> data = BeanToMap.transBean2Map(addShoppCartBean);
        if (data == null) {
            return null;
        } else {
            IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
            return jsonRequest.Create(RequestUrlType.URL_CART_ADD_PRODUCTS, data, requestCallBack);
        }
    }

    /**
     * Checks the requested count against the product's purchase limits before any request is sent;
     * a limit of 0 means that limit is not set. With numLimit 5 and pnum 6, onFail gets the
     * maximum message; with lowestNum 3 and pnum 2, it gets the minimum message.
     */
    public static RequestInfo setBuyCountToOnlineShoppingCart(OnLineShoppingCartBean onLineShoppingCartBean, ShoppingCartProductModel model, final IServiceCallBack<JSONObject> serviceCallBack) {
        int numLimit = model.getNumLimit();
        // The non-null callback condition applies only to this check, so with a null callback an
        // over-limit count goes on to the minimum check.
        if (numLimit != 0 && onLineShoppingCartBean.getPnum() > numLimit && serviceCallBack != null) { //超限购
            ErrorMsg errorMsg = new ErrorMsg();
            errorMsg.setErrorMsg("该商品最多购买" + numLimit + "件, 请直接修改购买数量");
            // Token 0 is used because no request exists yet to supply one.
            serviceCallBack.onFail(0, errorMsg);
        } else {
            int lowestNum = model.getLowestNum();
            if (lowestNum != 0 && onLineShoppingCartBean.getPnum() < lowestNum) { //最低起售
                ErrorMsg errorMsg = new ErrorMsg();
                errorMsg.setErrorMsg("商品\"" + model.getNameNoHTML() + "\"" + "最低" + lowestNum + "件起售");
                serviceCallBack.onFail(0, errorMsg);
            } else {

                // The response is forwarded without checking errno, so the caller must inspect the
                // JSON itself.
                IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
                    @Override
                    public void onResponse(int token, JSONObject response) {
                        serviceCallBack.onSuccess(token, response);
                    }
                    @Override
                    public void onError(int token, ErrorMsg errMsg) {
                        serviceCallBack.onFail(token, errMsg);
                    }
                };
                Map<String, Object> data = BeanToMap.transBean2Map(onLineShoppingCartBean);
                if (data == null) {
                    return null;
                } else {
                    IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
                    // A positive count updates the line and a count of 0 or less removes it. For
                    // example, pnum 0 with lowestNum 0 sends a remove, but pnum 0 with lowestNum 2
                    // has already failed the minimum check above.
                    return jsonRequest.Create(onLineShoppingCartBean.getPnum() > 0 ? RequestUrlType.URL_CART_UPDATE_PRODUCT : RequestUrlType.URL_CART_REMOVE_PRODUCT, data, requestCallBack);
                }
            }
        }
        // Reached only after a limit check has failed and already reported through onFail.
        return null;
    }

    /**
     * 删除单条购物车商品
     *
     * @param shoppingCartProjectBean
     * @param serviceCallBack
     * @return
     */
    public static RequestInfo deleteProductFromOnline(ShoppingCartProjectBean shoppingCartProjectBean, final IServiceCallBack<JSONObject> serviceCallBack) {
        // Success and failure are both passed straight through; errno is not checked.
        IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject response) {
                serviceCallBack.onSuccess(token, response);
            }

            @Override
            public void onError(int token, ErrorMsg errMsg) {
                serviceCallBack.onFail(token, errMsg);
            }
        };

        LoginUtils.getLoginUid();
        // A null map means no request is made and the callback is never called.
        Map<String, Object> data = BeanToMap.transBean2Map(shoppingCartProjectBean);
        if (data == null) {
            return null;
        } else {
            IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
            return jsonRequest.Create(RequestUrlType.URL_CART_REMOVE_PRODUCT, data, requestCallBack);
        }
    }

    /**
     * 获取购物车商品列表
     *
     * @param shoppingCartListBean
     * @param serviceCallBack
     * @return
     */
    public static RequestInfo getShoppingCartList(ShoppingCartListBean shoppingCartListBean, final IServiceCallBack<ShoppingCartListModel> serviceCallBack) {
        // The caller can fail in three ways: a non-zero errno with the server's message, a null
        // parse result with the parser's own message, or any exception with the common parse-error
        // message.
        IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject result) {
                try {
                    int errno = result.getInt("errno");
                    if (errno != 0) {
                        serviceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
                    } else {
                        ShoppingCartListParser parser = new ShoppingCartListParser();
                        ShoppingCartListModel model = parser.parse(result);
                        // The parser signals failure by returning null, and the reason is read
                        // from the same parser instance, which is why a new parser is made for
                        // each response.
                        if (model == null) {
                            serviceCallBack.onFail(token, parser.getErrMsg());
                        } else {
                            serviceCallBack.onSuccess(token, model);
                        }
                    }
                } catch (Exception e) {
                    // Catches every Exception, including anything thrown inside parse, not just
                    // JSON errors.
                    serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                }
            }

            @Override
            public void onError(int token, ErrorMsg errMsg) {
                serviceCallBack.onFail(token, errMsg);
            }
        };

        Map<String, Object> params = BeanToMap.transBean2Map(shoppingCartListBean);
        if (params == null) {
            return null;
        } else {
            IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
            return jsonRequest.Create(RequestUrlType.URL_CART_GET_PRODUCT_LIST, params, requestCallBack);
        }
    }

    /**
     * 获取以舍购物单商品列表
     *
     *
     * @param serviceCallBack
     * @return
     */
    public static RequestInfo getESShoppingCartList(String items, final IServiceCallBack<ShoppingCartListModel> serviceCallBack) {
        // Handles the response exactly as getShoppingCartList does above, using the same parser
        // and the same three failure paths.
        IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject result) {
                try {
                    int errno = result.getInt("errno");
                    if (errno != 0) {
                        serviceCallBack.onFail(token, ErrorMsgUtil.getCommServeDataErrorMsg(result));
                    } else {
                        ShoppingCartListParser parser = new ShoppingCartListParser();
                        ShoppingCartListModel model = parser.parse(result);
                        if (model == null) {
                            serviceCallBack.onFail(token, parser.getErrMsg());
                        } else {
                            serviceCallBack.onSuccess(token, model);
                        }
                    }
                } catch (Exception e) {
                    serviceCallBack.onFail(token, ErrorMsgUtil.getCommonParseErrorMsg());
                }
            }

            @Override
            public void onError(int token, ErrorMsg errMsg) {
                serviceCallBack.onFail(token, errMsg);
            }
        };

        // Parameters are built by hand, all as strings; district, site and uid are read from the
        // current app state when this method runs, and the other values are fixed except items.
        Map<String, Object> params = new HashMap<>();
        params.put("district", String.valueOf(FullDistrictHelper.getDistrictId()));
        params.put("whId", String.valueOf(LoginUtils.getSiteId()));
        params.put("source", "3001");
        params.put("cmd", "603");
        params.put("ism", "2");
        params.put("items", items);
        params.put("isPackage", "0");
        params.put("uid", String.valueOf(LoginUtils.getLoginUid())); // 登陆后uid
        IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
        // There is no null-return path here; a request is always created.
        return jsonRequest.Create(RequestUrlType.URL_CART_GET_PRODUCT_LIST, params, requestCallBack);

    }

    /**
     * 获取非会员购物车商品列表
     *
     * @param models
     * @return
     */
    public static RequestInfo getShoppingCartList(ArrayList<ShoppingCartProductModel> models, final IServiceCallBack<JSONObject> serviceCallBack) {
        // Raw JSON is passed through to the caller, as in the other pass-through methods.
        IRequestCallBack<JSONObject> requestCallBack = new IRequestCallBack<JSONObject>() {
            @Override
            public void onResponse(int token, JSONObject response) {
                serviceCallBack.onSuccess(token, response);
            }
            @Override
            public void onError(int token, ErrorMsg errMsg) {
                serviceCallBack.onFail(token, errMsg);
            }
        };
        // Encodes each product as productId|buyCount|mainProductId joined by commas. For example,
        // (11, 2, 0) and (12, 1, 11) give "11|2|0,12|1|11". An empty list sends an empty string,
        // and the comma is added only once str is no longer empty.
        String str = "";
        for (ShoppingCartProductModel mShoppingCartProductModel : models) {
            str += ( ( str.equals("") ? "" : "," ) + mShoppingCartProductModel.getProductId() + "|" + mShoppingCartProductModel.getBuyCount() + "|" + mShoppingCartProductModel.getMainProductId());
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The whole cart goes in this single "cart" parameter.
        params.put("cart", str);
        IRequestFactory<JSONObject> jsonRequest = new JsonRequestManager();
        return jsonRequest.Create(RequestUrlType.URL_LIST_CART_NONMEMBER, params, requestCallBack);
    }

}
