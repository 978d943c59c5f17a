/*
 * Shows a JdView built from the url in the "params" extra, and routes back presses and returned
 * activity results to it. If building the view throws, the error is only logged and no content is
 * set.
 */
package com.jd.kepler.nativelib.auth.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jd.kepler.nativelib.auth.login.KeplerApiManager;
import com.jd.kepler.nativelib.auth.sdk.util.StringUtils;

public class WebViewActivity extends Activity {
	
	public static final int TARGET_AUTH =1;
	public static final int TARGET_SHOPPING=2;
	/**
	 * Request code whose result makes the view step back.
	 */
	public static final int Request_CODE =7888;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
		Intent intent=getIntent();
		String url=intent.getStringExtra("params");
		jdView = new JdView(url,this);
		
		boolean isWebFinish = intent.getBooleanExtra(KeplerApiManager.IS_WEB_FINISH, false);
		jdView.setisWebFinish(isWebFinish);
		setContentView(jdView);
		}catch(Exception ex){
			StringUtils.logThrowable(ex.fillInStackTrace());
		}
	};
	
	public JdView jdView;
	
	/**
	 * 监听返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		try{
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					// A true result consumes the key. Otherwise, or if jdView is null and the call
					// throws, default back handling runs.
					if (jdView.goBack()) {
						return true;
					}
			}
		}catch(Exception ex){
			StringUtils.logThrowable(ex.fillInStackTrace());
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, whatever the result code.
		if(requestCode == Request_CODE) {
			// 通过自身的返回事件回退到上一页
			jdView.goBackNative();
		}
	}
}
