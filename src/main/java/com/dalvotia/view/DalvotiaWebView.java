/*
 * A WebView subclass that applies a fixed set of WebSettings defaults when it is built and lets
 * callers change each of them afterwards. Both constructors call init(), which pushes the field
 * defaults into the view's WebSettings and removes three named JavaScript interfaces. Each public
 * setter stores the new value in its field and writes it to getSettings() straight away, so
 * changes made after construction take effect without re-running init().
 */
package com.dalvotia.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 重写了WebView，以减少一些设置项的配置
 */
public class DalvotiaWebView extends WebView{
	
	/**
	 * Cached by init(); the setters call getSettings() again instead of using this field.
	 */
	private WebSettings mWebSettings;
	
	/**
	 * Default values read by init(); JavaScript is the only option enabled by default.
	 */
	private boolean useWideViewPort = false;
	
	private boolean javaScriptEnable = true;
	
	private boolean domStorage = false;
	
	private boolean builtInZoom = false;
	
	private boolean supportZoom = false;
	
	private boolean loadWithOverviewMode = false;
	
	/**
	 * The default cache mode makes the view skip cached copies and load pages from the network.
	 */
	private int cacheMode = WebSettings.LOAD_NO_CACHE;
	

	public void setBuiltInZoom(boolean builtInZoom) {
		this.builtInZoom = builtInZoom;
		getSettings().setBuiltInZoomControls(this.builtInZoom);
	}

	public void setDomStorage(boolean domStorage) {
		this.domStorage = domStorage;
		getSettings().setDomStorageEnabled(domStorage);
	}

	public void setSupportZoom(boolean supportZoom) {
		this.supportZoom = supportZoom;
		getSettings().setSupportZoom(this.supportZoom);
	}

	public void setJavaScriptEnable(boolean javaScriptEnable) {
		this.javaScriptEnable = javaScriptEnable;
		getSettings().setJavaScriptEnabled(javaScriptEnable);
	}

	public void setUseWideViewPort(boolean useWideViewPort) {
		this.useWideViewPort = useWideViewPort;
		getSettings().setUseWideViewPort(useWideViewPort);
	}

	public void setLoadWithOverviewMode(boolean loadWithOverviewMode) {
		this.loadWithOverviewMode = loadWithOverviewMode;
		getSettings().setLoadWithOverviewMode(loadWithOverviewMode);
	}

	public void setCacheMode(int cacheMode) {
		this.cacheMode = cacheMode;
		getSettings().setCacheMode(cacheMode);
	}

	public DalvotiaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DalvotiaWebView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Runs after the WebView constructor has returned, so the field initializers above have
	 * already been applied when they are copied into the settings.
	 */
	private void init(){
		
		mWebSettings = this.getSettings();

		if (mWebSettings != null) {
			mWebSettings.setBuiltInZoomControls(builtInZoom);
			mWebSettings.setJavaScriptEnabled(javaScriptEnable);
			mWebSettings.setDomStorageEnabled(domStorage);
			mWebSettings.setSupportZoom(supportZoom);
			mWebSettings.setCacheMode(cacheMode);
			mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			mWebSettings.setLoadWithOverviewMode(loadWithOverviewMode);
			mWebSettings.setUseWideViewPort(useWideViewPort);
			// Automatic image loading is on for KitKat and later and off on older API levels,
			// where images then need a separate request to load.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mWebSettings.setLoadsImagesAutomatically(true);
			} else {
				mWebSettings.setLoadsImagesAutomatically(false);
			}
		}

		// mitigate web browser security issues by removing built-in JavaScript interfaces
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.removeJavascriptInterface("searchBoxJavaBridge_");
			this.removeJavascriptInterface("accessibility");
			this.removeJavascriptInterface("accessibilityTraversal");
		}
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}
	
}
