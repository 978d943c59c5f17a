/*
 * Holds app-wide constants: intent extra keys, picture cache directory names and cache lifetime,
 * the site cookie key, broadcast action strings with a permission name, and a parse-failure
 * message paired with its code.
 */
package com.dalvotia.commonmodule.config;

public class DalvotiaConfigConstants {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String EXTRA_BARCODE = "barcode";
	
	public static final String EXTRA_WEIXIN = "weixin_url";
	
	public static final boolean DEBUG = false;

	public static final String CHANNEL_PIC_DIR = "channel_pic";

	public static final String TUAN_PIC_DIR = "tuan_pic";

	public static final String QIANG_PIC_DIR = "qiang_pic";

	public static final String MY_FAVORITY_DIR = "my_favor_pic";

	public static final String MY_ORDERLIST_DIR = "my_orderlist_pic";

	public static final String TMPDIRNAME = "demoshop";

	/**
	 * Evaluated in int arithmetic as 5*24*60*60*1000 = 432,000,000 ms, which stays below
	 * Integer.MAX_VALUE, so nothing overflows before widening to long.
	 */
	public static final long PIC_CACHE_DIR_TIME = 5 * 24 * 60 * 60 * 1000; //缓存有效期5天
	
	public static final String PIC_CACHE_DIR = "pic_cache";
	public static final int PROINFO_WIDTH = 680;
	public static final int PROINFO_HEIGHT = 290;
	
	/**
	 * Cookie key under which DalvotiaCookie sends the site id.
	 */
	public static final String COOKIE_SITE = "wsid";
	
	public static final String COMPILE_TIME = "03/03/2014";
	
	public static final int NOT_LOGIN=500;
	
	public static final String PARSE_ERRORMSG = "数据获取错误";
	/**
	 * Goes with PARSE_ERRORMSG; being negative, it cannot equal positive codes such as NOT_LOGIN.
	 */
	public static final int PARSE_ERRORCODE=-9999;
	
	
	/**
	 * Action strings for the broadcast share, login and trace receivers.
	 */
	public static final String BROADCAST_FROM_WXSHARE = "com.dalvotia.wxreceiver.share";
	public static final String BROADCAST_FROM_WXLOGIN = "com.dalvotia.wxloginreceiver";
	
	public static final String BROADCAST_TRACE = "com.dalvotia.tracereceiver";

	
	/**
	 * Permission name for broadcasts kept within this app's own components.
	 */
	public static final String SLEF_BROADCAST_PERMISSION = "com.dalvotia.permission.self_broadcast";
	
}
