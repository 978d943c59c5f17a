/*
 * Places a loading layout over an activity's whole window by adding it to the window's decor view,
 * and removes that same view again later; a null view is ignored on removal.
 */
package com.dalvotia.app.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;

public class LoadingOverlay {
	public static View createLoadingView(Activity context) {
		ViewGroup view = (ViewGroup) context.getWindow().getDecorView();
		View content = LayoutInflater.from(context).inflate(R.layout.activity_login_loading, view, false);
		view.addView(content);
		return content;
	}

	public static void removeLoadingView(Activity context, View loadingView) {
		ViewGroup view = (ViewGroup) context.getWindow().getDecorView();
		if (loadingView != null) {
			view.removeView(loadingView);
		}
	}
}
