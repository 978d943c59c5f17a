/*
 * Holds the shared endpoint URLs, app identifiers, request code and a per-run random state
 * parameter for the authorization SDK, all as public static fields read directly by other code.
 */
package com.jd.kepler.nativelib.auth.sdk.util;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * None of the fields is final, so any code can reassign one and every later read in the process
 * sees the new value.
 */
public class AuthConstants {
	/*********************授权接口常量************************************/
	// 授权路由URL
	public static String authorizeUrl = "https://oauth.jd.com/oauth/authorize?";

	/**
	 * Ends in "?" so callers append query parameters directly.
	 */
	public static String LOGIN_URL = "https://oauth.jd.com/oauth/login?";

	/**
	 * Built once at class load from 130 random bits in base 32, so it has at most 26 digits and
	 * stays the same for every later read.
	 */
	public static String stateParam = "state=" + new BigInteger(130, new SecureRandom()).toString(32);

	//主站包名
	public static String jdAppPackage = "com.weltetia.app.mall";
	//对应主站包名的Activity
	public static String jdActivityClass = "com.weltetia.app.mall.open.InterfaceActivity";	
	//返回主站APP对接requestCode
	public static int authRequestCode = 0x4FE2;
	//商品详情URL
	public static String itemUrl = "http://kepler.jd.com/item";
	//授权Url
	public static String oauthSdkUrl = "https://kepler.jd.com/oauth/sdk/do";
	//商品查询Url
	public static String itemPageUrl = "http://kepler.jd.com/item";
	//回到主页Hash值
	public static String mainAnchor  = "#main";
	//分类Url
	public static String categoryUrl  = "http://kepler.jd.com/category_q";
	//商品详情
	public static String itemSkuUrl  = "http://kepler.jd.com/item?sku=";
	//分类查询URL
	public static String categoryQueryUrl = "http://kepler.jd.com/category_q?";	
	//下单接口
	public static String tradeUrl = "https://kepler.jd.com/trade";
	/***********************开普勒Sdk常量************************************/
	//获取token地址
	public static String tokenUrl = "https://kepler.jd.com/oauth/token?";
	//重新授权标识参数
	public static String refreshFlagParam = "refreshFlag=1";
	/**
	 * Unlike tokenUrl, this has no trailing "?".
	 */
	public static String codeUrl = "https://kepler.jd.com/oauth/code.do";
	//日志上传接口地址
	public static String logSubmitUrl = "http://kepler.jd.com/console/log/submit";

	//授权访问确认URL
	public static String accessConfirmUrl = "https://oauth.jd.com/passport_access_confirm";
	
	/**
	 * Ends in "/" so an image path is appended directly.
	 */
	public static String imageHost13Url = "http://img13.360buyimg.com/n5/";
	
	public static String imageHost14Url = "http://img14.360buyimg.com/n4/";
	
}
