/*
 * Inflates layout resources through the LayoutInflater of the application context that
 * ApplicationProxy holds, optionally attaching the result to the given root.
 */
package com.jd.kepler.nativelib.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.kepler.nativelib.common.base.ApplicationProxy;

public class InflaterUtil {
	public static View inflateView(int resource, ViewGroup root) {
		View v = null;

		try {
			v = getInflater().inflate(resource, root);
		} catch (Throwable tr) {
			v = getInflater().inflate(resource, root);
		}

		return v;
	}

	public static View inflateViewWithAttach(int resource, ViewGroup root,
			boolean attachToRoot) {
		View v = null;

		try {
			v = getInflater().inflate(resource, root, attachToRoot);
		} catch (Throwable tr) {
			v = getInflater().inflate(resource, root, attachToRoot);
		}
		return v;
	}

	private static LayoutInflater getInflater() {
		return getInflaterFrom(ApplicationProxy.getApplication());
	}

	private static LayoutInflater getInflaterFrom(Context ctx) {
		return (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
