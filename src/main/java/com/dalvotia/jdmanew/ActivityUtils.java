/*
 * Wraps activity launches. Each overload builds an explicit Intent from the parent to the target
 * class, copies an optional bundle, starts the activity (with or without a result request), and
 * then reports a page view through JDMAHelper.sendPagePv. The boolean-returning overloads all
 * funnel into the five-argument form. A null parent or target stops before anything is started or
 * reported.
 */
package com.dalvotia.jdmanew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {
	
	
	public static void startActivity(Activity aParent, Class<?> aTarget) {
		
		if (aParent == null || aTarget == null) {
			return;
		}
		
		startActivity(aParent, aTarget, null);
	}
	
	public static void startActivity(Activity aParent, Class<?> aTarget,
			Bundle aBundle) {
		
		if (aParent == null || aTarget == null) {
			return;
		}
		
		Intent pIntent = new Intent(aParent, aTarget);
		
		if (aBundle != null) {
			pIntent.putExtras(aBundle);
		}
		
		aParent.startActivity(pIntent);
		
		// 上报页面浏览数据
		JDMAPV jdmaPv = new JDMAPV();
		
		// Pages are named by simple class name, so activities with the same simple name in
		// different packages report alike; load time is a fixed 1500 and the other fields are
		// empty.
		jdmaPv.lastPage = aParent.getClass().getSimpleName();
		jdmaPv.loadTime = "1500";
		jdmaPv.referParam = "";
		jdmaPv.curPage = aTarget.getSimpleName();
		jdmaPv.interfParam = "";
		jdmaPv.skuId = "";
		jdmaPv.ordId = "";
		jdmaPv.shopId = "";
		JDMAHelper.sendPagePv(jdmaPv, null);
	}
	
	public static boolean startActivity(Activity aParent, Class<?> aTarget,
			int nRequestFlag, boolean bClearTop) {
		return startActivity(aParent, aTarget, null, nRequestFlag, bClearTop);
	}
	
	public static boolean startActivity(Activity aParent, Class<?> aTarget,
			boolean bClearTop) {
		return startActivity(aParent, aTarget, null, -1, bClearTop);
	}
	
	public static boolean startActivity(Activity aParent, Class<?> aTarget,
			Bundle aBundle, boolean bClearTop) {
		
		return startActivity(aParent, aTarget, aBundle, -1, bClearTop);
	}
	
	public static boolean startActivity(Activity aParent, Class<?> aTarget,
			Bundle aBundle, int nRequestFlag) {
		
		return startActivity(aParent, aTarget, aBundle, nRequestFlag, false);
	}
	
	public static boolean startActivity(Activity aParent, Class<?> aTarget,
			Bundle aBundle, int nRequestFlag, boolean bClearTop) {
		
		if (aParent == null || aTarget == null) {
			
			return false;
		}
		
		Intent pIntent = new Intent(aParent, aTarget);
		
		if (aBundle != null) {
			pIntent.putExtras(aBundle);
		}
		
		if (bClearTop) {
			// setFlags replaces any flags already on the intent rather than adding to them.
			pIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// For example, the overloads without a request code pass -1, which takes the plain start
		// path so no result comes back, while a request code of 3 calls startActivityForResult
		// with 3.
		if (nRequestFlag > 0) {
			aParent.startActivityForResult(pIntent, nRequestFlag);
		} else {
			aParent.startActivity(pIntent);
		}
		
		// 上报页面浏览数据
		JDMAPV jdmaPv = new JDMAPV();
		
		jdmaPv.lastPage = aParent.getClass().getSimpleName();
		jdmaPv.loadTime = "1500";
		jdmaPv.referParam = "";
		jdmaPv.curPage = aTarget.getSimpleName();
		jdmaPv.interfParam = "";
		jdmaPv.skuId = "";
		jdmaPv.ordId = "";
		jdmaPv.shopId = "";
		JDMAHelper.sendPagePv(jdmaPv, null);
		
		// true means the launch call was made and the page view was handed to the reporter, not
		// that the target activity actually started.
		return true;
	}
	
	public static void startActivityForResult(Activity aParent, Class<?> aTarget,
			int nRequestFlag) {
		
		if (aParent == null || aTarget == null) {
			return;
		}
		
		startActivityForResult(aParent, aTarget, null, nRequestFlag);
	}
	
	public static void startActivityForResult(Activity aParent, Class<?> aTarget,
			Bundle aBundle, int nRequestFlag) {
		
		if (aParent == null || aTarget == null) {
			return;
		}
		
		Intent pIntent = new Intent(aParent, aTarget);
		
		if (aBundle != null) {
			pIntent.putExtras(aBundle);
		}
		
		// Unlike the five-argument overload, this one passes any request code, including zero or a
		// negative value, straight to startActivityForResult.
		aParent.startActivityForResult(pIntent, nRequestFlag);
		
		// 上报页面浏览数据
		JDMAPV jdmaPv = new JDMAPV();
		
		jdmaPv.lastPage = aParent.getClass().getSimpleName();
		jdmaPv.loadTime = "1500";
		jdmaPv.referParam = "";
		jdmaPv.curPage = aTarget.getSimpleName();
		jdmaPv.interfParam = "";
		jdmaPv.skuId = "";
		jdmaPv.ordId = "";
		jdmaPv.shopId = "";
		JDMAHelper.sendPagePv(jdmaPv, null);
	}
}
