/*
 * Remembers, for each inflated row, its child views keyed by view id, so adapters can find them
 * without searching the layout again.
 */
package com.jd.kepler.nativelib.common.adapter;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewHolderCache {

	/**
	 * Rows are weak keys and children are held through weak references, so the cache itself does
	 * not keep rows or their children reachable.
	 */
	private final Map<View, Map<Integer, WeakReference<View>>> rowViews = new WeakHashMap<View, Map<Integer, WeakReference<View>>>();
	private AdapterView<Adapter> adapterView;
	
	public ViewHolderCache() {
		
	}
	
	/**
	 * A null map stores a null entry for the row.
	 */
	public void putViews(View row, Map<Integer,View> views) {
		Map<Integer, WeakReference<View>> refs = null;
		if (views != null) {
			refs = new HashMap<Integer, WeakReference<View>>();
			for (Map.Entry<Integer, View> e : views.entrySet()) {
				refs.put(e.getKey(), new WeakReference<View>(e.getValue()));
			}
		}
		rowViews.put(row, refs);
	}
	
	private Map<Integer, View> getViews(View row) {
		Map<Integer, WeakReference<View>> refs = rowViews.get(row);
		if (refs == null) {
			return null;
		}
		Map<Integer, View> views = new HashMap<Integer, View>();
		for (Map.Entry<Integer, WeakReference<View>> e : refs.entrySet()) {
			// A child view that has been collected comes back as null.
			views.put(e.getKey(), e.getValue().get());
		}
		return views;
	}
	
	/**
	 * Expects the row to have been registered through putViews first.
	 */
	public View findView(View row, int subViewId) {
		return getViews(row).get(subViewId);
	}

	public void setAdapterView(AdapterView<Adapter> adapterView) {
		this.adapterView = adapterView;
	}
	
}
