package com.dalvotia.module.shoppingcart.helper;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app that the local cart changed: a broadcast with the number of pieces in it.
 */
public class ShoppingCartCommunication {

	public static final String ACTION_CART_CHANGED = "com.dalvotia.action.SHOPPINGCART_CHANGED";
	public static final String EXTRA_COUNT = "count";

	private final Context mContext;

	public ShoppingCartCommunication(Context context) {
		mContext = context;
	}

	public void notifyDataSetChange() {
		if (mContext != null) {
			mContext.sendBroadcast(new Intent(ACTION_CART_CHANGED).setPackage(mContext.getPackageName())
					.putExtra(EXTRA_COUNT, ShoppingCartHelper.getProductCount()));
		}
	}
}
