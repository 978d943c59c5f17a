/*
 * Checks the installed WeChat level against a minimum without showing anything, and separately
 * offers a prompt that opens the WeChat download page in HTML5LinkActivity when the user agrees.
 * The two are independent, so a caller wanting the prompt calls notifyWXUpdate itself after
 * checkWX returns false.
 */
package com.dalvotia.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dalvotia.R;
import com.dalvotia.base.HTML5LinkActivity;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.app.dialog.CommonDialog;
import com.dalvotia.app.dialog.DialogUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ThirdPluginCheckHelper {

	private static final String APP_ID_WEIXIN = "YOUR_WECHAT_APP_ID";

	public static boolean checkWX(Activity aParent) {
		return checkWX(aParent, 0);
	}
	
	public static boolean checkWX(Activity aParent, int baseApiLevel) {
		IWXAPI pWechatApi = WXAPIFactory.createWXAPI(aParent, APP_ID_WEIXIN);
		int apiLevel = pWechatApi.getWXAppSupportAPI();
		// True only when the reported level is strictly above the base; with the default base 0, a
		// level of 0 fails.
		return apiLevel > baseApiLevel;
	}
	
	public static void notifyWXUpdate(final Context context) {
		DialogUtils.showDialog(context, context.getString(R.string.no_support_weixin), context.getString(R.string.install_newest_weixin),
				context.getString(R.string.install_weixin_yes), context.getString(R.string.btn_cancel), new CommonDialog.OnButtonClickListener() {
			
			@Override
			public void onButtonClick(int nButtonId) {
				if(nButtonId == DialogInterface.BUTTON_POSITIVE) {
					Bundle bundle = new Bundle();
					bundle.putString("link_url", "http://weixin.qq.com/");
					bundle.putString("activity_title", "微信下载");
					// The cast needs the context to be an Activity; any other context makes the
					// positive button throw ClassCastException.
					ActivityUtils.startActivity((Activity)context, HTML5LinkActivity.class, bundle);
				}
			}
		});
	}
}
