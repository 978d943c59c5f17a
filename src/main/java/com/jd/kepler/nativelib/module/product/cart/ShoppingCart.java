/*
 * Sends add-to-cart and direct-purchase requests to a cart service through HttpGroup and keeps the
 * cart item count in SharedPreferences. addToCartAndRefresh first flattens the selected services
 * with buildServiceItemsParam. It then sends the request built by buildAddCartRequest through
 * addSingleToCart. On a response it stores mainSkuCount with saveCartCount, shows a toast and
 * refreshes the bottom bar. buyDirectly instead posts a direct-buy request and opens the
 * order-filling or cart screen named by the response's redirect URL. getCartCount reads back what
 * saveCartCount writes.
 */
package com.jd.kepler.nativelib.module.product.cart;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.utils.HttpGroup.RequestParams;
import com.jd.kepler.nativelib.common.utils.JSONObjectProxy;
import com.jd.kepler.nativelib.helper.DebugLog;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.module.Navigator;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCartEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdServiceEntity;
import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

import org.json.JSONException;

/**
 * sku 添加到购物车工具类
 */
public class ShoppingCart {

    /**
     * Preference file name and key shared by getCartCount and saveCartCount. Changing either makes
     * earlier saved counts unreachable, so reads fall back to 0.
     */
    private static String prefsName = "SHARE_PREFRESH_KEY_PRODUCT";
    private static String cartCountKey = "SHARED_PREFERENCES_SHOPPING_CART_COUNT";

    /**
     * sku 直接购买
     */
    public static void buyDirectly(final KeplerPdInfoEntity pdInfoEntity, String pid,
                                   KeplerPdServiceEntity[] serviceItem,
                                   final BaseKeplerActivity activity) {

        // Products whose attr contains "isKO" open a web page instead of the direct-buy request.
        // Any exception in this check, such as from a null item, is printed, and the normal
        // purchase path continues.
        try {
            if (pdInfoEntity.getItem().getAttr() != null && pdInfoEntity.getItem().getAttr().indexOf("isKO") != -1) {
                String url = "https://divide.shop.example/user_routing?skuId=" + pdInfoEntity.getItem().getSkuId() + "&from=kepler";
                KeplerApiManager.getWebViewService().openWebViewPageByType4(url);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // buildServiceItemsParam returns null when no service is selected, and that null becomes
        // "" here. As a result, the ybcommlist parameter below is always appended, possibly with
        // an empty value.
        String serviceItemInfo = buildServiceItemsParam(serviceItem);
        serviceItemInfo = serviceItemInfo == null ? "" : serviceItemInfo;

        String commlist = pdInfoEntity.getItem().getSkuId();
        String ybCommListForJBuy = "";

        if (serviceItemInfo != null) {
            ybCommListForJBuy = "&ybcommlist=" + serviceItemInfo;
        }
        String requestType = "0";
        // Substrings of attr set the query flags: "isXnzt" gives type=3 instead of 0,
        // "LuxuryGoods" sets lg=1 and "isSupermarket" sets supm=1.
        if (pdInfoEntity.getItem().getAttr() != null && pdInfoEntity.getItem().getAttr().indexOf("isXnzt") != -1) {
            requestType = "3";
            requestType = "&type=" + requestType;
        } else {
            requestType = "&type=" + requestType;
        }
        String lgType = pdInfoEntity.getItem().getAttr() != null && pdInfoEntity.getItem().getAttr().indexOf("LuxuryGoods") != -1 ? "&lg=1" : "&lg=0";
        String isSupermType = pdInfoEntity.getItem().getAttr() != null && pdInfoEntity.getItem().getAttr().indexOf("isSupermarket") != -1 ? "&supm=1" : "&supm=0";
        // commlist has the layout sku,,pid,sku,1,0,0, so sku "100" and pid "7" give
        // "100,,7,100,1,0,0". Underscores in the area id become hyphens, e.g. "1_72_2799" becomes
        // "1-72-2799". The item and area id must be non-null at this point.
        final String putServerUrl = "https://kepler.shop.example/cart/directJBuy?callback=android&bid=&scene=jd&isCanEdit=1&EncryptInfo=&Token=&commlist=" + commlist + ",," + pid + "," + commlist + ",1,0,0&locationid=" + pdInfoEntity.getAreaId().replace("_", "-") + requestType + lgType + isSupermType + ybCommListForJBuy;

        boolean isOverSeas = false;
        // isOverSeas is true only when the overseas-purchase value parses as an integer above 0;
        // null, empty or non-numeric values leave it false. It reaches the order screen through
        // the final copy isCopyor, which the anonymous callback can capture.
        if(null != pdInfoEntity && null != pdInfoEntity.getItem() && null != pdInfoEntity.getItem().getSpAttr()){
            KeplerPdInfoEntity.SpAttrInfo info = pdInfoEntity.getItem().getSpAttr();
            try {
                isOverSeas = Integer.parseInt(info.getIsOverseaPurchase())>0;
            }catch (Exception e){}
        }

        RequestParams addToCartParams = new RequestParams<>();
        addToCartParams.setFullUrl(putServerUrl);
        addToCartParams.setPost(true);
        addToCartParams.setShowProgress(false);
        addToCartParams.setUseCookies(true);
        addToCartParams.setPriority(1000);
        final boolean isCopyor = isOverSeas;
        addToCartParams.addCallback(new NetworkErrorHandler() {
            @Override
            public void onEnd(HttpGroup.HttpResponse response) {
                JSONObjectProxy json = response.getJsonProxy();
                if (json != null) {
                    String redirectUri = null;
                    try {
                        // A response without redirectUrl is logged and leaves redirectUri null, so
                        // no screen is opened.
                        redirectUri = json.getString("redirectUrl");
                    } catch (JSONException e) {
                        DebugLog.logError("ShoppingController", e.getMessage());
                    }

                    if (!TextUtils.isEmpty(redirectUri)) {
                        // The redirect decides the next screen. A URL containing
                        // "tradeViewStatic.html" opens order filling, one containing
                        // "cartStatic.html" opens the cart, and anything else opens nothing.
                        if (redirectUri.contains("tradeViewStatic.html")) {
                            Navigator.openFillOrder(activity, isCopyor, false);

                        } else if (redirectUri.contains("cartStatic.html")) {
                            Navigator.openShoppingCart(activity);
                        }
                    }
                }
            }
        });

        activity.getHttpGroupaAsynPool().startRequest(addToCartParams);

    }

    /**
     * 构建添加一个sku到购物车的请求
     */
    private HttpGroup.RequestParams buildAddCartRequest(final Context context, final int addType,
                                          final String skuid, final String num,
                                          final String type, final String addToCartScene,
                                          final String gy, final String ty, final String lg,
                                          final String locationId,
                                          final String serviceItemParams) {

        // Fields are joined in argument order with a trailing 0, and callers reuse the slots.
        // addSingleToCart passes num "", type pid, scene sku, gy "1" and ty "0", so sku "100" and
        // pid "7" give "100,,7,100,1,0,0", the same layout buyDirectly uses.
        String commlist = skuid + "," + num + "," + type + "," + addToCartScene + "," + gy + "," + ty + "," + "0";
        String putServerUrl = "https://kepler.shop.example/cart/addcmdy?";

        RequestParams addToCartParams = new RequestParams<>();
        addToCartParams.setUrl(putServerUrl + "callback=android&");
        addToCartParams.addParam("type", "" + addType);
        addToCartParams.addParam("scene", "2");
        addToCartParams.addParam("commlist", "" + commlist);
        addToCartParams.addParam("locationid", locationId);

        // Only a null serviceItemParams leaves ybcommlist out; an empty string is still sent as an
        // empty value.
        if (null != serviceItemParams) {
            addToCartParams.addParam("ybcommlist", "" + serviceItemParams);
        }
        addToCartParams.addParam("g_ty", "ls");
        addToCartParams.setPost(true);
        addToCartParams.setShowProgress(false);
        addToCartParams.setUseCookies(true);
        // The response body is parsed into KeplerPdCartEntity, which addToCartAndRefresh reads
        // back through response.getData().
        addToCartParams.setResultClass(KeplerPdCartEntity.class);
        addToCartParams.setPriority(1000);
        addToCartParams.setContext(context);
        return addToCartParams;
    }

    /**
     * 添加到购物车，添加成功后弹出toast提示
     */
    public void addSingleToCart(final BaseKeplerActivity activity, final KeplerPdInfoEntity pdInfoEntity,
                                String pid,
                                String serviceItemParams,
                                HttpGroup.Listener callback) {

        // The area id has its underscores replaced with hyphens before sending, as in buyDirectly.
        HttpGroup.RequestParams addToCartParams = buildAddCartRequest(
                                                        activity,
                                                        0,
                                                        pdInfoEntity.getItem().getSkuId(),
                                                        "",
                                                        pid,
                                                        pdInfoEntity.getItem().getSkuId(),
                                                        "1",
                                                        "0",
                                                        "0",
                                                        pdInfoEntity.getAreaId().replace("_", "-"),
                                                        serviceItemParams);

        // The caller's listener receives the response; this method adds no handling of its own.
        addToCartParams.addCallback(callback);
        activity.getHttpGroupaAsynPool().startRequest(addToCartParams);


    }

    /**
     * 添加一个skuid 到购物车
     */
    public void addSkuToCart(final BaseKeplerActivity activity, final String skuid,
                             String pid,
                             String serviceItemParams,
                             String locationId,
                             HttpGroup.Listener callback) {

        // Builds the same request as addSingleToCart, but from a bare sku. The location id is sent
        // as given, without the underscore-to-hyphen replacement.
        HttpGroup.RequestParams addToCartParams = buildAddCartRequest(
                                                        activity,
                                                        0,
                                                        skuid,
                                                        "",
                                                        pid,
                                                        skuid,
                                                        "1",
                                                        "0",
                                                        "0",
                                                        locationId,
                                                        serviceItemParams);


        addToCartParams.addCallback(callback);
        activity.getHttpGroupaAsynPool().startRequest(addToCartParams);
    }

    /**
     * 加入购物车，带结束回调
     */
    public void addToCartWithCallback(Context ctx, String skuId, int count,
                                      String locationId,
                                      String serviceItemParams, HttpGroup.ReadyCallbacks callback) {

        // count sits in the third slot, where the other builders put pid. For example, sku "100"
        // and count 2 give "100,,2,100,1,0,0".
        String commlist = skuId + "," + "," + count + "," + skuId + ",1,0,0";
        String putServerUrl = "https://kepler.shop.example/cart/addcmdy?";

        RequestParams addToCartParams = new RequestParams<KeplerPdCartEntity>();
        addToCartParams.setUrl(putServerUrl + "callback=android&");
        addToCartParams.addParam("type", "0");
        addToCartParams.addParam("scene", "2");
        addToCartParams.addParam("commlist", "" + commlist);
        addToCartParams.addParam("locationid", locationId);
        // Unlike buildAddCartRequest, an empty serviceItemParams is left out as well, not only
        // null.
        if (!TextUtils.isEmpty(serviceItemParams)) {
            addToCartParams.addParam("ybcommlist", "" + serviceItemParams);
        }
        addToCartParams.addParam("g_ty", "ls");
        addToCartParams.setPost(true);
        addToCartParams.setShowProgress(false);
        addToCartParams.setUseCookies(true);
        addToCartParams.setResultClass(KeplerPdCartEntity.class);
        addToCartParams.setPriority(1000);
        addToCartParams.addCallback(callback);


        // The request goes through a freshly created HttpGroup rather than an activity's pool,
        // since only a Context is at hand. Cookies are loaded from the application context before
        // starting, because the request is set to use cookies.
        HttpGroup.RequestState state = new HttpGroup.RequestState();
        state.setPriority(1000);
        HttpGroup httpGroup = HttpGroup.createGroup(state);

        HttpGroup.loadCookie(ctx.getApplicationContext());
        httpGroup.startRequest(addToCartParams);
    }


    /**
     * 构建添加到购物车的请求
     */
    public RequestParams buildCartRequest(Context ctx, String skuId, String locationId) {
        // Returns the request without sending it or attaching a callback. commlist comes out as
        // "sku,,1,,4,0,0" and no services are sent. locationId must be non-null because replace is
        // called on it.
        return buildAddCartRequest(
                ctx,
                0,
                skuId,
                "",
                "1",
                "",
                "4",
                "0",
                "0",
                locationId.replace("_", "-"),
                null);
    }


    /**
     * 添加到购物车后保存购物车数量，并且通知底部栏
     */
    public void addToCartAndRefresh(final BaseKeplerActivity activity, KeplerPdInfoEntity pdEntity, String pid, KeplerPdServiceEntity[] serviceEntities, final ProductDetailActivity.BottomBar bottomBar) {

        // Null when nothing is selected, in which case addSingleToCart sends no ybcommlist.
        String serviceItemInfo = buildServiceItemsParam(serviceEntities);

        addSingleToCart(activity, pdEntity, pid, serviceItemInfo, new NetworkErrorHandler() {
            @Override
            public void onEnd(HttpGroup.HttpResponse response) {
                KeplerPdCartEntity entity = (KeplerPdCartEntity) response.getData();

                // A response with no parsed entity or no cart section is ignored: no count is
                // saved, no toast is shown and the bottom bar is not refreshed.
                if (null != entity && null != entity.cart) {

                    activity.post(new Runnable() {
                        @Override
                        public void run() {

                            // An empty mainSkuCount stores 0. A non-integer value makes
                            // Integer.parseInt throw inside the runnable, before the toast and bar
                            // refresh.
                            if (!TextUtils.isEmpty(entity.cart.mainSkuCount)) {
                                saveCartCount(activity.getApplicationContext(),
                                        Integer.parseInt(entity.cart.mainSkuCount));

                            } else {
                                saveCartCount(activity.getApplicationContext(), 0);
                            }
                            showAddToCartMessage(activity, entity.errId);
                            // Runs only after saveCartCount has stored the new count.
                            bottomBar.updateCartCount(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * 从服务列表的productId和selected字段构造商品区服务商品
     *
     * @param serviceEntities 服务列表entities
     * @return 服务商品参数字符串
     */
    private static String buildServiceItemsParam(KeplerPdServiceEntity[] serviceEntities) {
        String serviceItemInfo = null;
        // Each selected product adds a segment "$platformPid,0,0,0,0,productId,0]", where
        // productId comes from the enclosing service entity, not from the product. getProducts()
        // must not return null, since the loop iterates it directly.
        if (serviceEntities != null) {
            StringBuffer items = new StringBuffer();
            // platformPid,0,0,0,0,productId,0]
            for (KeplerPdServiceEntity item : serviceEntities) {
                for (KeplerPdServiceEntity.ServiceItemProduct product : item.getProducts()) {
                    if (product.isSelected()) {
                        // append add selected http params
                        items.append("$" + product.getPlatformPid() + ","
                                + 0 + "," + 0 + "," + 0 + "," + 0 + "," + item.getProductId() + "," + 0
                                + "]");
                    }
                }
            }
            // substring(1) drops the leading "$", so two selections give
            // "a,0,0,0,0,P,0]$b,0,0,0,0,P,0]". With no selection, or a null array, the result is
            // null.
            serviceItemInfo = items.length() > 0 ? items.substring(1) : null;
        }
        return serviceItemInfo;
    }

    /**
     * 获取购物车数量
     */
    public static int getCartCount(Context context) {
        SharedPreferences pres = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);

        // getEditor
        SharedPreferences.Editor editor = pres.edit();

        // Returns 0 when no count has been saved.
        return pres.getInt(cartCountKey, 0);
    }

    /**
     * 保存购物车数量
     */
    public static void saveCartCount(Context context, int cartCount) {
        SharedPreferences pres = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        // getEditor
        SharedPreferences.Editor editor = pres.edit();
        editor.putInt(cartCountKey, cartCount);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getCartCount already sees the new value.
        editor.apply();
    }

    /**
     * 添加成功提示语
     */
    public static void showAddToCartMessage(final BaseKeplerActivity activity, final String code) {
        activity.post(new Runnable() {
            @Override
            public void run() {
                // A null code shows nothing. "0" uses the add2car text, "1" and "8969" use the
                // add4car text, and any other code uses the add3car text. The first assignment is
                // overwritten in every branch.
                if (code != null) {
                    String errMsg = activity.getResources().getString(R.string.product_has_add2car_message);
                    if (code.equals("0")) {
                        errMsg = activity.getResources().getString(R.string.product_has_add2car_message);
                    } else if (code.equals("1")
                            || "8969".equals(code)) {
                        errMsg = activity.getResources().getString(R.string.product_has_add4car_message);
                    } else {
                        errMsg = activity.getResources().getString(R.string.product_has_add3car_message);
                    }

                    // Code "0" passes toast type 2, and every other code passes type 1.
                    ToastUtil.showTypedToast(activity.getThisActivity(),code.equals("0") ? (byte) 2 : (byte) 1, errMsg, 0);
                }
            }
        });
    }

}
