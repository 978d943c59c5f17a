/*
 * Static entry point for host apps: init stores a KeplerApiConfig, starts asynchronous SDK setup
 * through KeplerApiManager and records the app auth target, and later calls read that stored
 * config. Navigation calls choose between native activities and H5 pages using
 * GlobalConfig.useNative. Login state, logout, auth and web pages go through KeplerApiManager's
 * web view service. process parses a JSON command and dispatches on its type to the same
 * navigation calls. Call init before sendKeplerAuth, which reads the stored config without a null
 * check.
 */
package com.jd.kepler.nativelib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.kepler.nativelib.config.GlobalConfig;
import com.jd.kepler.nativelib.auth.Listener.KeplerAuthListener;
import com.jd.kepler.nativelib.auth.login.AuthListener;
import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.auth.login.KeplerAuth;
import com.jd.kepler.nativelib.auth.login.OnCartResponseListener;
import com.jd.kepler.nativelib.auth.sdk.util.AuthConstants;
import com.jd.kepler.nativelib.common.base.ApplicationProxy;
import com.jd.kepler.nativelib.common.utils.JSONObjectProxy;
import com.jd.kepler.nativelib.hotfix.HotFixUpdater;
import com.jd.kepler.nativelib.module.Navigator;
import com.jd.kepler.nativelib.module.product.cart.ShoppingCart;
import com.jd.kepler.nativelib.module.shoppingcart.ui.ShoppingCartNewActivity;
import com.jd.kepler.nativelib.module.trade.ui.NewFillOrderActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * KeplerApi : 联盟sdk建议使用此类 
 */
public class KeplerApi {

	/**
	 * Set only by init with a non-null argument. While it stays null, requestHotfix and useWeb do
	 * nothing.
	 */
	private static KeplerApiConfig config;

	
	/**
	 * Values of the JSON "type" field that process accepts. Any other value is rejected, including
	 * 0 for a missing field.
	 */
	public final static int OP_ITEM = 1;
	public final static int OP_SALE_LIST = 2;
	public final static int OP_LIST = 3;
	public final static int OP_URL = 4;
	public final static int OP_CART = 5;
	public final static int OP_CHECKOUT = 6;


	/**
	 * init sdk
	 * @param config
	 */
	public static void init(KeplerApiConfig config){

		// A null config is ignored entirely, so any earlier config and SDK state stay in place.
		if(config != null){
			KeplerApi.config = config;

			KeplerApiManager.asyncInitSdk(config.application, config.appKey, config.appSecret, config.hotfixEnable, config.asyncInitListener);

			// Runs right after asyncInitSdk is started, not after it completes. It has an effect
			// only when appAuth supplied both names.
			saveAppAuth(config.packageName,config.activityName);
		}
	}

	/**
	 * 请求sdk更新
	 */
	public static void requestHotfix(){

		// Needs an earlier init and hotfix enabled in the config. The Builder enables hotfix by
		// default.
		if(config != null && config.hotfixEnable){

			HotFixUpdater.getInstance().requestHotFix();

		}
	}


	/**
	 * 跳转Kepler H5
	 */
	public static void gotoWeb(String url){

		KeplerApiManager.getWebViewService().openWebViewPageByType4(url);
	}


	/**
	 * use web ui
	 * @param flag true : use web ui(hot fix 始终使用webview)
	 */
	public static void useWeb(boolean flag){

		// While hotfix is enabled the UI mode is left unchanged. Example: with hotfixEnable false,
		// useWeb(true) sets useNative to false, and gotoCart then opens GlobalConfig.cartUrl in
		// the web view.
		if(config != null && !config.hotfixEnable){

			GlobalConfig.useNative = !flag;
		}
	}

	/**
	 * 获取sdk 版本号
	 * @return sdk 版本号
	 */
	public static int getSDKVersionCode(){
		return 2;
	}


	/**
	 * 获取sdk 版本名
	 * @return sdk 版本名
	 */
	public static String getSDKVersionName(){
		return "2.0";
	}


	/**
	 * 是否已登录
	 * @return true(已经登录) false(未登录)
	 */
	public static boolean isLogin(){

		// A null token and an empty token both count as logged out.
		return !TextUtils.isEmpty(getKeplerToken());
	}


	/**
	 * get kepler token
	 * @return (not null : 已经登陆 null:未登录)
	 */
	public static String getKeplerToken(){

		return KeplerApiManager.getWebViewService().getAccessToken(ApplicationProxy.getApplication());
	}


	/**
	 * 退出登录
	 */
	public static void exitLogin(){

		KeplerApiManager.getWebViewService().cancelAuth(ApplicationProxy.getApplication());
	}

	/**
	 * 跳转商详界面
	 * @param context
	 * @param skuId
	 */
	public static void gotoDetail(Context context, long skuId){

		Navigator.openProduct(context, skuId);
	}


	/**
	 * 跳转购物车界面
	 * @param context
	 */
	public static void gotoCart(Context context){

        // The global flag is read at call time, so a later useWeb call changes where this goes.
        if(GlobalConfig.useNative){

			context.startActivity(new Intent(context,ShoppingCartNewActivity.class));

        }else{

            KeplerApiManager.getWebViewService().openWebViewPageByType4(GlobalConfig.cartUrl);
        }
	}

	/**
	 * 调用京东App登录
	 * @param context
	 */
	public static void sendKeplerAuth(Context context,final KeplerAuthListener listener){

		// The service holds one auth listener. The current one is saved so the wrapper below can
		// put it back once this request ends.
		final AuthListener previousListener = KeplerApiManager.getWebViewService().getAuthListener();

		// KeplerAuth is built with an empty string as its second argument and with the key and
		// secret from the stored config.
		KeplerApiManager.getWebViewService().sendAuthRequest(new KeplerAuth(context, "", config.appKey, config.appSecret), new AuthListener() {

			@Override
			public void authSuccess() {

				if(listener!=null) listener.onSuccess();
				KeplerApiManager.getWebViewService().setAuthListener(previousListener);
			}
			@Override
			public void authFailed(int arg0) {

				if(listener!=null) listener.onFailure(arg0);
				KeplerApiManager.getWebViewService().setAuthListener(previousListener);
			}

			@Override
			public void openH5authPage() {
				// Switching to H5 auth restores the previous listener without notifying the
				// caller's listener.
				KeplerApiManager.getWebViewService().setAuthListener(previousListener);
			}
		});
	}

	/**
	 * 添加到购物车
	 * @param context
	 * @param skuId
	 * @param num
     */
	public static void addPdTCart(final Context context,String skuId, int num,String locationId,String params, final OnCartResponseListener onCartResponseListener){
		// Each call creates a new ShoppingCart, and the outcome arrives through
		// onCartResponseListener.
		ShoppingCart  shoppingCart = new ShoppingCart();
		shoppingCart.addToCartWithCallback(context,skuId, num, locationId,params, onCartResponseListener);
	}


	/**
	 * use json param
	 * @param context
	 * @param data
	 */
	public static void process(Context context, String data) throws IllegalArgumentException{

		// Null and empty input are both rejected before parsing.
		if(TextUtils.isEmpty(data)){

			throw  new IllegalArgumentException("input empty");
		}

		try {

			JSONObjectProxy optObject = new JSONObjectProxy(new JSONObject(data));

			// optInt yields 0 when "type" is absent or not numeric, which falls into the default
			// branch. Example: {"sku":100} throws "Invalid op type:0".
			int optType = optObject.optInt("type");

			switch (optType){

				case OP_ITEM:{// 1 : 商品详情

					// A missing sku becomes 0 and is still passed to gotoDetail.
					long optSku = optObject.optLong("sku");

					gotoDetail(context, optSku);

				} break;

				case OP_LIST: {// 3 : 商品列表

					// List, sale list and url commands hand the whole raw JSON string to the web
					// view service, not a parsed field.
					KeplerApiManager.getWebViewService().openWebViewPage(data);

				} break;


				case OP_SALE_LIST: {// 2 : 促销列表

					KeplerApiManager.getWebViewService().openWebViewPage(data);

				} break;


				case OP_URL: {// 4 : 任意url跳转

					KeplerApiManager.getWebViewService().openWebViewPage(data);

				} break;


				case OP_CART: {// 5 : 购物车跳转

					gotoCart(context);


				} break;

				case OP_CHECKOUT:  { // 6:结算跳转

					// A missing isGlobal reads as false.
					boolean isGlobal = optObject.optBoolean("isGlobal");

					gotoFillOrder(context,isGlobal); //跳转结算

				} break;


				default:{

					throw new IllegalArgumentException("Invalid op type:" + optType);
				}

            }

		} catch (JSONException e) {
			// Malformed JSON surfaces as an IllegalArgumentException wrapping the JSONException,
			// so callers handle a single exception type.
			throw new IllegalArgumentException(e);
		}
	}

	//直接跳转结算
	private static void gotoFillOrder(Context context,boolean isGlobal) {

		// Native checkout starts NewFillOrderActivity with isFromCart false, marking a direct
		// checkout. Otherwise the H5 trade page at GlobalConfig.tradeUrl opens.
		if (GlobalConfig.useNative) {

			Intent intent = new Intent(context,NewFillOrderActivity.class);
			intent.putExtra("isGlobal",isGlobal);
			intent.putExtra("isFromCart",false);
			context.startActivity(intent);

		} else {

			KeplerApiManager.getWebViewService().openWebViewPageByType4(GlobalConfig.tradeUrl);
		}


	}



	/**
	 * Writes the target package and activity into the shared AuthConstants fields and resets the
	 * request code to 0, but only when both names are non-empty. Returns whether it wrote them.
	 */
	private static boolean saveAppAuth(String packageName,String activityName){

		if (!TextUtils.isEmpty(packageName)
				&& !TextUtils.isEmpty(activityName)) {

			AuthConstants.jdAppPackage = packageName;

			AuthConstants.jdActivityClass = activityName;

			AuthConstants.authRequestCode = 0;

			return true;
		}

		return false;
	}
}
