/*
 * Holds the QQ and WeChat SDK app ids, key strings for WeChat result data, and three key strings
 * grouped under ShowMsgActivity.
 */
package com.dalvotia.commonmodule.service.login;

public class AOLoginConstants {
	/**
	 * Passed to Tencent.createInstance when AOLoginService builds its SDK instance.
	 */
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_ACTION = "action";
	public static final String WX_ACTION_INVITE = "invite";	//邀请微信好友
	public static final String WX_RESULT = "result";    //数据
	public static final String WX_RESULT_CODE = "ret";
	public static final String WX_RESULT_MSG = "msg";
	
	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}
}
