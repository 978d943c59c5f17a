/*
 * Groups string labels for client types and network types in nested holder classes; the fields are
 * static and not final.
 */
package com.jd.video.sdk.chat;

public class ChatConstants {
	
	public static class ClientType {
		public static String PC = "pc";
		public static String IOS = "ios";
		public static String ANDROID = "android";
	}
	
	public static class NetType {
		public static String NET_2G = "2G";
		public static String NET_3G = "3G";
		public static String NET_4G = "4G";
		public static String WIFI = "WIFI";
		public static String INTERNET = "Internet";
	}
}
