/*
 * Static entry points that start the product, cart and order screens. When GlobalConfig.useNative
 * is false, a product page is shown as a web page built from the item page URL; otherwise it opens
 * natively. openShoppingCartForResult casts its context to Activity, so that caller must pass an
 * Activity.
 */
package com.jd.kepler.nativelib.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jd.kepler.nativelib.config.GlobalConfig;
import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.auth.sdk.WebViewActivity;
import com.jd.kepler.nativelib.auth.sdk.util.AuthConstants;
import com.jd.kepler.nativelib.helper.ProductNavigator;
import com.jd.kepler.nativelib.module.shoppingcart.ui.ShoppingCartNewActivity;
import com.jd.kepler.nativelib.module.trade.ui.NewFillOrderActivity;

public class Navigator {
	
	/**
	 * 打开商品详情
	 */
	public static void openProduct(Context context,long sku){
		
		if(GlobalConfig.useNative){
			openProductForResult(context, sku);
		}else{
			String itemUrl = "";
			// The sku is added to the existing query when the base URL already contains '?', and
			// otherwise starts a new query. For example, a base ending in "/item" with sku 5 gives
			// "/item?sku=5". A '?' at index 0 counts as absent.
			if(AuthConstants.itemPageUrl.indexOf("?")>0){
				itemUrl = AuthConstants.itemPageUrl +"sku="+ sku;
			}else{
				itemUrl = AuthConstants.itemPageUrl +"?sku="+ sku;
			}
			KeplerApiManager.getWebViewService().openWebViewPageByType4(itemUrl);
		}
		
	}
	
	
	/**
	 * 打开商品详情，支持返回
	 */
	public static void openProductForResult(Context context, long sku) {
		// Uses the same request code, WebViewActivity.Request_CODE (7888), as openShoppingCartForResult.
		ProductNavigator.openProductForResult(context, Long.valueOf(sku), null, WebViewActivity.Request_CODE, null);
	}

	/**
	 * 打开购物车
	 */
	public static void openShoppingCart(Context context){
		Intent intent = new Intent(context, ShoppingCartNewActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 打开购物车，支持返回结果
	 */
	public static void openShoppingCartForResult(Context context) {
		Intent intent = new Intent(context, ShoppingCartNewActivity.class);
		((Activity) context).startActivityForResult(intent, WebViewActivity.Request_CODE);
	}
	
	/**
	 * 打开订单
	 */
	public static void openFillOrder(Context context,boolean isKdFresh,boolean isFromCart){
		// Clears the login, cart and order flags before the order screen starts.
		GlobalConfig.loginFlag = false;
		GlobalConfig.cartFlag = false;
		GlobalConfig.orderFlag = false;
		Intent intent = new Intent(context,NewFillOrderActivity.class);
		// The isKdFresh argument travels under the extra key "isGlobal".
		intent.putExtra("isGlobal", isKdFresh);
		intent.putExtra("isFromCart", isFromCart);
		context.startActivity(intent);
	}
	
}
