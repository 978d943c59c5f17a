/*
 * Keeps SDK-wide static state (the stored context and an initialized flag) and a lazily created
 * single instance that handles authorization, WebView pages, cart additions and logout. Call
 * asyncInitSdk first. It stores the context that every openWebViewPage variant later starts
 * activities from, gives the key and secret to AuthRequest for a legality check, and sets up
 * helpers, the image loader and analytics. sendAuthRequest stores the listener that the notify
 * methods later call. The notify methods do nothing while no listener is set.
 */
package com.jd.kepler.nativelib.auth.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.auth.Listener.AsyncInitListener;
import com.jd.kepler.nativelib.auth.sdk.WebViewActivity;
import com.jd.kepler.nativelib.auth.sdk.util.AuthConstants;
import com.jd.kepler.nativelib.auth.sdk.util.SdkInitializer;
import com.jd.kepler.nativelib.auth.sdk.util.SharedPrefs;
import com.jd.kepler.nativelib.common.base.ApplicationProxy;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.base.image.ImageLoaderAdapter;
import com.jd.kepler.nativelib.hotfix.HotFixPatcher;
import com.jd.kepler.nativelib.module.product.cart.ShoppingCart;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class KeplerApiManager {

	public static final String IS_WEB_FINISH = "isFinish";
	
	private static Context appContext;
	private static String appId;
	private KeplerAuth keplerAuth;
	private AuthListener authListener;
	private static boolean sdkInitialized = false;
	
	/**
	 * 异步初始化sdk，用于校验appkey是否合法
	 * @param context
	 * @param appKey
	 * @param keySecret
	 * @param callback
	 */
	public static final void asyncInitSdk(Context context, String appKey, String keySecret,AsyncInitListener callback) {
		// Once sdkInitialized is true, every later call returns without effect, even with
		// different keys. The flag is set only after all steps succeed, so an exception partway
		// leaves it false and the next call repeats everything.
		if (!sdkInitialized) {
			//校验appkey是否合法
			appContext = context;

			// The app id argument is passed empty here. The legality result reaches the caller
			// only through callback.
			AuthRequest.getInstance().setAppData("",appKey,keySecret, AuthConstants.codeUrl);
			AuthRequest.getInstance().checkAppLegal(callback);

		   	SdkInitializer.getInstance().init();
		   	ApplicationProxy.setupApplication(context);
			// The cast requires context to be an Application; an Activity or other Context throws
			// ClassCastException here.
			HotFixPatcher.getInstance().init((Application)context, appContext.getApplicationInfo().packageName);
			
			//原生应用配置
			final DisplayImageOptions options_jd = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();//构建完成
			// Create global configuration and initialize ImageLoader with this configuration
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.denyCacheImageMultipleSizesInMemory()
					.defaultDisplayImageOptions(options_jd)
					.memoryCacheSize(2 * 1024 * 1024)
					.diskCacheSize(50 * 1024 * 1024)
					.threadPoolSize(3)
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs()
					.build();
			// Memory cache is 2*1024*1024 = 2,097,152 bytes and disk cache is 50*1024*1024 =
			// 52,428,800 bytes, with 3 loader threads and MD5-named cache files. LIFO means the
			// newest request is served first.
			ImageLoader.getInstance().init(config);
			// The adapter is registered only after ImageLoader has its configuration.
			ApplicationProxy.setupImageLoader(new ImageLoaderAdapter());
			
			String appId = "YOUR_MTA_APP_KEY_1";
			String channelId = "jdfx_yx";
			KpMtaService.init(0, context, appId, channelId);
			
			
			sdkInitialized = true;
		}
	}
	
	/**
	 * Same sequence as the other overload, except that the hot-fix step depends on inited and
	 * analytics gets a different key and channel.
	 */
	public static final void asyncInitSdk(Context context, String appKey, String keySecret,boolean inited,AsyncInitListener callback) {
		if (!sdkInitialized) {
			//校验appkey是否合法
			appContext = context;

			AuthRequest.getInstance().setAppData("",appKey,keySecret, AuthConstants.codeUrl);
			AuthRequest.getInstance().checkAppLegal(callback);

		   	SdkInitializer.getInstance().init();
			ApplicationProxy.setupApplication(context);
			// With inited false the Application cast is skipped, so any Context is accepted by
			// this overload.
			if(inited){
				HotFixPatcher.getInstance().init((Application)context, appContext.getApplicationInfo().packageName);
			}
			
			//原生应用配置
			final DisplayImageOptions options_jd = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();//构建完成
			// Create global configuration and initialize ImageLoader with this configuration
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .denyCacheImageMultipleSizesInMemory()
            .defaultDisplayImageOptions(options_jd)
			.memoryCacheSize(2 * 1024 * 1024)
			.diskCacheSize(50 * 1024 * 1024)
			.threadPoolSize(3)
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs()
			.build();
			ImageLoader.getInstance().init(config);
			ApplicationProxy.setupImageLoader(new ImageLoaderAdapter());
			
			KpMtaService.init( 0, appContext, "YOUR_MTA_APP_KEY_2", "yixun");
			sdkInitialized = true;
		}
	}
	
	/**
	 * Returns the context stored by asyncInitSdk, or null if it has not run yet.
	 */
	public Context getApplicatonContext() {
		return appContext;
	}
	
	
	public String getAppId() {
		return appId;
	}
	
	private KeplerApiManager() {
	}

	/**
	 * The holder class is initialized on the first getWebViewService call, and JVM class
	 * initialization guarantees exactly one instance even if first calls run concurrently.
	 */
	private static class WebViewServiceHolder {
		private static final KeplerApiManager instance = new KeplerApiManager();
	}

	public static final KeplerApiManager getWebViewService() {
		return WebViewServiceHolder.instance;
	}

	/**
	 * 发送授权请求
	 * 
	 * @param keplerAuth
	 * @param authListener
	 */
	public void sendAuthRequest(KeplerAuth keplerAuth, AuthListener authListener) {
		// The listener is stored before authLoad so that later notify calls reach the same object.
		// keplerAuth must be non-null or the next line throws.
		this.keplerAuth = keplerAuth;
		this.authListener = authListener;
		this.keplerAuth.authLoad(authListener);
	}

	/**
	 * Each notify method forwards to the current listener and silently does nothing when it is
	 * null.
	 */
	protected void notifyAuthSuccess() {
		if (this.authListener != null) {
			this.authListener.authSuccess();
		}
	}

	protected void notifyAuthFailed(int errorCode) {
		if (this.authListener != null) {
			this.authListener.authFailed(errorCode);
		}
	}

	protected void notifyOpenH5Page() {
		if (this.authListener != null) {
			this.authListener.openH5authPage();
		}
	}

	public void setAuthListener(AuthListener authListener) {
		this.authListener = authListener;
	}

	public AuthListener getAuthListener() {
		return authListener;
	}

	/**
	 * 打开webView页面
	 * 
	 * @param params
	 */
	public void openWebViewPage(String params) {
		Intent intent = new Intent();
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		// appContext must already be set by asyncInitSdk.
		if (!(appContext instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("params", params);
		intent.setClass(appContext, WebViewActivity.class);
		appContext.startActivity(intent);
	}

	/**
	 * 根据type=4中的url打开webView页面
	 * 
	 * @param params
	 */
	public void openWebViewPageByType4(String params) {
		// Wraps the raw URL into a JSON string with type "5"; for params abc the extra becomes
		// {"type": "5","url":"abc"}.
		String urlParams = "{"+ "\"type\": \"5\"," + "\"url\":" + "\"" + params + "\"}";
		Intent intent = new Intent();
		if (!(appContext instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("params", urlParams);
		// Marks the page as opened from native code, which openWebViewPage does not do.
		intent.putExtra("EXTRA_FROM", "native");
		intent.setClass(appContext, WebViewActivity.class);
		appContext.startActivity(intent);
	}
	
	
	public void openWebViewPageByType4(String params, boolean isFinish) {
		String urlParams = "{"+ "\"type\": \"5\"," + "\"url\":" + "\"" + params + "\"}";
		Intent intent = new Intent();
		if (!(appContext instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("params", urlParams);
		intent.putExtra("EXTRA_FROM", "native");
		// Identical to the one-argument variant except that isFinish is also passed under
		// IS_WEB_FINISH.
		intent.putExtra(IS_WEB_FINISH, isFinish);
		intent.setClass(appContext, WebViewActivity.class);
		appContext.startActivity(intent);
	}

	
	/**
	 * 将商品添加到购物车
	 */
	public void addPdTCart(Context context, String skuId, int num,String locationId,String serviceItemParams,OnCartResponseListener callbacks) {
			//加入购物车接口
		    new ShoppingCart().addToCartWithCallback(context, skuId, num, locationId, serviceItemParams,callbacks);
	
	}
	
	/**
	 * 取消授权,清除登陆状态
	 */
	public void cancelAuth(Context context) {
		// Login state is cleared by overwriting with empty strings, not by removing keys. Order:
		// stored token, login cookie (kept and in the request queue), WebView cookies, cart badge.
		SharedPrefs.getInstance().putString(context, "token", "");
		SharedPrefs.getInstance().putString(context, "NATIVE_LOGIN_INFO", "");
		SharedPrefs.getInstance().putString(context, "uid", "");
		HttpGroup.setCookie("");
		//刷新CookieManager
		CookieSyncManager.createInstance(context);
    	CookieManager.getInstance().removeAllCookie();
    	//同步更新产品信息加入购物车的角标为0
    	ShoppingCart.saveCartCount(context, 0);
	}
	
	/**
	 * 获取token
	 */
	public String getAccessToken(Context context) { 
		// Reads the same key that cancelAuth overwrites with an empty string.
		return SharedPrefs.getInstance().getString2(context, "token");
	}
}
