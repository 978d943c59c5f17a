/*
 * Keeps one shared BitmapUtils that shows the same default drawable while an image loads and when
 * it fails, decodes to RGB_565 and limits bitmaps to screen size, and sends image display through
 * it. initConfig or getBitmapUtils must run before the two-argument or three-argument showImage,
 * because those read the static field directly. Errors thrown during display are logged and not
 * passed to the caller.
 */
package com.dalvotia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dalvotia.commonlib.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

public class DalvotiaBitmapHelper {

	private static BitmapUtils bitmapUtils;
	private final static int DEFAULT_IMAGE_RESID = R.drawable.i_global_image_default;

	/**
	 * 初始化BitmapUtils config设定
	 * @param ctx 需要从appcontext中获取传入
	 */
	public static void initConfig(Context ctx){
		// Builds the instance only once, so later calls keep the first configuration; a null
		// context leaves it unset.
		if(ctx != null && bitmapUtils == null){
			bitmapUtils = new BitmapUtils(ctx);
			bitmapUtils.configDefaultLoadingImage(DEFAULT_IMAGE_RESID);
			bitmapUtils.configDefaultLoadFailedImage(DEFAULT_IMAGE_RESID);
			// RGB_565 stores 2 bytes per pixel instead of 4, halving decoded bitmap memory at the
			// cost of alpha.
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(ctx));
		}
	}
	/**
	 * 获取BitmapUtils
	 * appContext 需要从appcontext中获取传入
	 */
	public static BitmapUtils getBitmapUtils(Context appContext) {
		// Unlike initConfig, there is no null check on the context here.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
			bitmapUtils.configDefaultLoadingImage(DEFAULT_IMAGE_RESID);
			bitmapUtils.configDefaultLoadFailedImage(DEFAULT_IMAGE_RESID);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils
					.configDefaultBitmapMaxSize(BitmapCommonUtils
							.getScreenSize(appContext));
		}
		return bitmapUtils;

	}

	private DalvotiaBitmapHelper() {
	}

	public static <T extends View> void showImage(T container, String uri) {
		DalvotiaBitmapHelper.showImage(container, uri, null);

	}
	/***
	 * 显示图片，带回调
	 * @param container   最好传ImageView
	 * @param uri 图片地址
	 * @param callback 图片显示回调
	 */
	public static <T extends View> void showImage(T container, String uri,
			BitmapLoadCallBack<T> callback) {
		// Image mode 0 skips loading entirely; only an ImageView gets the placeholder, and other
		// views are left as they are.
		if (DalvotiaPreference.getInstance().getImageMode() == 0) {
			if(container != null) {
				if(container instanceof ImageView) {
					((ImageView)container).setImageResource(DEFAULT_IMAGE_RESID);
				}
			}

			return;
		}

		try {
			if (null == callback) {
				bitmapUtils.display(container, uri);
			} else {
				bitmapUtils.display(container, uri, callback);
			}

		} catch (Exception e) {
			Log.e("Exception occoure!", "picture cant reach!!!!!!!!!!!!!!!"
					+ e.getMessage());
		}
	}
	
	/**
	 * Uses the caller's BitmapUtils and its configuration, and skips the image-mode check.
	 */
	public static <T extends View> void  showImage(BitmapUtils bitmapUtils,T container,
			String uri,BitmapLoadCallBack<T> callback){
		   try {
			   if (null == callback) {
			       bitmapUtils.display(container, uri);
			   }else {
				   bitmapUtils.display(container, uri,callback);
					}
		} catch (Exception e) {
			Log.e("Exception occoure!","picture cant reach!!!!!!!!!!!!!!!"+e.getMessage());
		}

	}
}
