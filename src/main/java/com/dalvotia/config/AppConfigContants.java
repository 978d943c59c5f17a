/*
 * Holds app-wide constants: the permission that guards private broadcasts, the shopping-cart
 * broadcast action, a per-order purchase cap of 99, and two mobile page addresses.
 */
package com.dalvotia.config;

public class AppConfigContants {
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * 私有广播
	 */
	public final static String SLEF_BROADCAST_PERMISSION = "com.dalvotia.permission.self_broadcast";

	// 购物车广播
	public final static String BROADCAST_SHOPPING = "com.dalvotia.shoppingcartreceiver";

	/**
	 * 商品单次购买最大数量
	 */
	public final static int MAXNUM_PER_ORDER = 99;
	
	public final static String GJP_URL = "http://m.yixun.com/touch-gui.html?source=gui";
	
	/**
	 * 价格保护 URL 地址
	 */
	public final static String JGBH_URL = "http://m.yixun.com/touch-gui.html?source=price";
}
