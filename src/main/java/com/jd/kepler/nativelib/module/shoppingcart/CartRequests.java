/*
 * Static factories that each describe one cart or item HTTP call as an HttpGroup.RequestParams,
 * with the given listener registered as its callback. Most of them format CART_HOST and the
 * caller's strings into a fixed query template. removeCartItems instead attaches its values with
 * addParam, and getSkuView formats a complete address on another host and marks the request as
 * POST. Every factory turns caching off and sets a timeout of 1000. All of them except mergeCart
 * and getVendorInfos also name the class the response is parsed into.
 */
package com.jd.kepler.nativelib.module.shoppingcart;

import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.CartView;

public class CartRequests {

    /**
     * Base for every endpoint except getSkuView, which formats its own full address.
     */
    public static final String CART_HOST = "http://mall.example/cart";

    /**
     * 加载购物车数据的请求参数
     * @param location  地址id
     * @param reg
     * @param type      未使用
     * @param g_ty
     * @param t
     * @param callBack
     * @return
     */
    public static HttpGroup.RequestParams fetchCartView(String location,
            String reg, String type, String g_ty, String t,
            HttpGroup.Listener callBack) {
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        String template = "%s/cartview?locationid=%s&callback=android&t=%s&reg=%s&g_ty=%s";
        // String.format fills placeholders by position, so t is passed before reg to match the
        // template, not the parameter list. Each value goes in as given: a null becomes the text
        // "null", and characters such as & or spaces are not escaped.
        String url = String.format(template,CART_HOST,location,t,reg,g_ty);
        params.setUrl(url);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callBack);
        params.setResultClass(CartView.class);
        return params;
    }

    /**
     * 加入商品到购物车
     * @param cartType   scene 参数
     * @param type
     * @param commList   参见 CartParams.build***
     * @param isbatch    action 参数
     * @param locationID 地址id
     * @param addType    未使用
     * @param g_ty
     * @param t
     * @param reg
     * @param callBack
     * @return
     */
    public static HttpGroup.RequestParams addCartItems(String cartType, String type, String commList, String isbatch,
            String locationID, String addType, String g_ty, String t, String reg, HttpGroup.Listener callBack) {
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        String template = "%s/addcmdy?locationid=%s&callback=android&t=%s&g_ty=%s&scene=%s&type=%s&commlist=%s&action=%s&reg=%s";
        // cartType is sent as scene and isbatch as action, so these argument names differ from the
        // query keys they fill.
        String url = String.format(template, CART_HOST, locationID, t, g_ty, cartType, type, commList, isbatch, reg);
        params.setUrl(url);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callBack);
        params.setResultClass(CartView.class);
        return params;
    }

    /**
     * 删除购物车商品
     * @param location  地址id
     * @param commList  要删除的商品
     * @param type
     * @param checked
     * @param is_list   未使用
     * @param g_ty
     * @param t
     * @param reg
     * @param callback
     * @return
     */
    public static HttpGroup.RequestParams postRemoveCartItems(
            String location, String commList, String type,
            String checked, String is_list, String g_ty, String t, String reg,
            HttpGroup.Listener callback) {
        String template = "%s/rmvcmdy?locationid=%s&callback=android&t=%s&g_ty=%s&type=%s&commlist=%s&checked=%s&reg=%s";
        // Same endpoint as removeCartItems, but every value is formatted into the query string,
        // and t is included.
        String url = String.format(template, CART_HOST, location,t , g_ty, type, commList, checked,reg);
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        params.setUrl(url);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callback);
        params.setResultClass(CartView.class);
        return params;
    }
    public static HttpGroup.RequestParams removeCartItemsDefault(String commList, String location, HttpGroup.Listener callback){
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        String template = "%s/rmvcmdy?locationid=%s&callback=android&type=%s&commlist=%s&checked=%s&reg=%s&scene=%s";
        // Only commList and location vary. The rest is fixed at type "0", checked "0", reg "1" and
        // scene "1", and no t or g_ty is sent.
        String url = String.format(template, CART_HOST, location, "0", commList, "0", "1", "1");
        params.setUrl(url);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callback);
        params.setResultClass(CartView.class);
        return params;
    }
    public static HttpGroup.RequestParams removeCartItemsByType(String commList,String location, HttpGroup.Listener callback){
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        String template = "%s/rmvcmdy?locationid=%s&callback=android&type=%s&commlist=%s&checked=%s&reg=%s";
        // Same as removeCartItemsDefault except that type is "1" and no scene pair is sent.
        String url = String.format(template, CART_HOST, location, "1", commList, "0", "1");
        params.setUrl(url);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callback);
        params.setResultClass(CartView.class);
        return params;
    }
    public static HttpGroup.RequestParams removeCartItemsByCategory(String commList,String location, HttpGroup.Listener callback){
        // Delegates with type "5", checked "0", an empty g_ty and reg "1", so these values travel
        // through addParam rather than in the URL.
        return removeCartItems(location, commList, "5", "0", "", "1", callback);
    }

    /**
     * 删除购物车商品, 参数以请求参数形式传递
     */
    public static HttpGroup.RequestParams removeCartItems(String location, String commList, String type,
            String checked, String g_ty, String reg, HttpGroup.Listener callback) {
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        // Only the callback is formatted into the URL; every other value is attached below through
        // addParam.
        params.setUrl(String.format("%s/rmvcmdy?&callback=android", CART_HOST));
        // "r" gets a new Math.random() text for each request, while sid and unpl are always sent
        // empty.
        params.addParam("r", CartParams.randomToken());
        params.addParam("sid", "");
        params.addParam("commlist", commList);
        params.addParam("type", type);
        params.addParam("checked", checked);
        params.addParam("unpl", "");
        params.addParam("locationid", location);
        params.addParam("reg", reg);
        params.addParam("g_ty", g_ty);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callback);
        params.setResultClass(CartView.class);
        return params;
    }

    /**
     * 合并购物车请求 
     * @param t
     */
    public static HttpGroup.RequestParams mergeCart(String t, HttpGroup.Listener callback) {
        String template ="%s/merge?callback=android&t=%s";
        String url = String.format(template, CART_HOST, t);
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        params.setUrl(url);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callback);
        // Like getVendorInfos, this sets no result class, unlike the other cart calls.
        return params;
    }
    
    public static HttpGroup.RequestParams getSkuView(String sku,String areaId, HttpGroup.Listener callback) {
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        String template ="http://mall.example/item/loadMySkuViewJson?sku=%s&callback=android&areaid=%s&t=%s";
        // t is a new Math.random() double on each call, formatted straight into the URL. sku and
        // areaId are inserted unescaped.
        String url = String.format(template, sku, areaId, Math.random());
        params.setFullUrl(url);
        // The only factory that uses setFullUrl and POST, and its result is parsed into
        // KeplerPdInfoEntity rather than CartView.
        params.setPost(true);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callback);
        params.setResultClass(KeplerPdInfoEntity.class);
        return params;
    }
    
    public static HttpGroup.RequestParams getVendorInfos(String vid,String loc, String reg, String g_ty,String t,HttpGroup.Listener callback) {
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        String template ="%s/getveninfos?locationid=%s&callback=android&t=%s&g_ty=%s&vid=%s";
        // vid is the last query value; no result class is set for this call.
        String url = String.format(template, CART_HOST ,loc, t, g_ty, vid);
        params.setUrl(url);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callback);
        return params;
    }

    /**
     * 调整商品的数目
     *
     * @param location
     * @param commList
     * @param type
     * @param scene
     * @param checked   未使用
     * @param g_ty
     * @param t
     * @param callback
     */
    public static HttpGroup.RequestParams changeCartItemNum(String location, String commList, String type, String scene,
            String checked, String g_ty, String t, HttpGroup.Listener callback) {
        String template = "%s/modifycmdynum?locationid=%s&callback=android&t=%s&g_ty=%s&type=%s&commlist=%s&scene=%s";
        String url = String.format(template,CART_HOST,location,t,g_ty,type,commList,scene);
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        params.setUrl(url);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callback);
        params.setResultClass(CartView.class);
        return params;
    }
    /**
     * 商品勾选接口
     *
     * @param location
     * @param commlist
     * @param type
     * @param all
     * @param checked   未使用
     * @param g_ty
     * @param t
     */
    public static HttpGroup.RequestParams checkCartItems(String location, String commlist, String type, String all,
            String checked, String g_ty, String t, HttpGroup.Listener callback) {
        String template = "%s/checkcmdy?locationid=%s&callback=android&t=%s&g_ty=%s&type=%s&commlist=%s&all=%s";
        // Same query layout as uncheckCartItems; only the path segment differs.
        String url = String.format(template,CART_HOST,location,t,g_ty,type,commlist,all);
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        params.setUrl(url);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callback);
        params.setResultClass(CartView.class);
        return params;
    }
    /**
     * 商品取消勾选接口
     *
     * @param location
     * @param commlist
     * @param type
     * @param all
     * @param checked   未使用
     * @param g_ty
     * @param t
     */
    public static HttpGroup.RequestParams uncheckCartItems(String location, String commlist, String type, String all,
            String checked, String g_ty, String t, HttpGroup.Listener callback) {
        String template = "%s/uncheckcmdy?locationid=%s&callback=android&t=%s&g_ty=%s&type=%s&commlist=%s&all=%s";
        String url = String.format(template,CART_HOST,location,t,g_ty,type,commlist,all);
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        params.setUrl(url);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callback);
        params.setResultClass(CartView.class);
        return params;
    }
    /**
     * 修改商品促销接口
     * @param location
     * @param commlist
     * @param type
     * @param checked
     * @param all       未使用
     * @param g_ty
     * @param t
     */
    public static HttpGroup.RequestParams changePromoCartItems(String location, String commlist, String type, String checked,
                                                              String all, String g_ty, String t, HttpGroup.Listener callback) {
        String template = "%s/modifycmdypromo?locationid=%s&callback=android&t=%s&g_ty=%s&type=%s&commlist=%s&checked=%s";
        // Here checked goes into the query and all does not, the reverse of the check and uncheck
        // calls.
        String url = String.format(template,CART_HOST,location,t,g_ty,type,commlist,checked);
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        params.setUrl(url);
        params.setCacheEnabled(false);
        params.setTimeout(1000);
        params.addCallback(callback);
        params.setResultClass(CartView.class);
        return params;
    }
}
