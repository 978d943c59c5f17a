/*
 * Static helpers that generate growing ids and limit clicks to one per second.
 */
package com.jd.kepler.nativelib.module.product.bridge;

import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

public class ProductUtils {
	public static final String productDetailClassName = ProductDetailActivity.class.getName();
	static long idCounter = 0L;
	static long lastClickTime = 0;
	
	public static String nextId(){
		// Each call adds the current time in milliseconds to the running total, so the returned
		// ids grow rather than repeat.
		idCounter +=System.currentTimeMillis();
		return String.valueOf(idCounter);
	}

	public static boolean allowClick(){
		long currentTime = System.currentTimeMillis();
		boolean allowClick = false;
		// Only a click more than 1000 ms after the last allowed one passes and resets the timer; a
		// rejected click does not reset it.
		if(currentTime-lastClickTime>1000){
			allowClick = true;
			lastClickTime = currentTime;
		}
		return allowClick;
	}
	
}
