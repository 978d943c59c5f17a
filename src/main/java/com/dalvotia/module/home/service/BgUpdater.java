/*
 * Background bitmap check that returns null for every path, empty or not.
 */
package com.dalvotia.module.home.service;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class BgUpdater {
	public static Bitmap checkValidBgBitmap(String path){
		if(TextUtils.isEmpty(path)){
			return null;
		}
		
		return null;
	}
}
