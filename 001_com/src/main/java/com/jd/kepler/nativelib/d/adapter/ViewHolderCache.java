package com.jd.kepler.nativelib.d.adapter;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Maps each inflated row to its sub-views keyed by view id. Weak keys let rows that are no longer
 * referenced drop out.
 */
public class ViewHolderCache {

	private Map<View, Map<Integer,View>> viewMaps = new WeakHashMap<View, Map<Integer,View>>();
	private AdapterView<Adapter> adapterView;
	
	public ViewHolderCache() {
		
	}
	
	public void putViews(View row, Map<Integer,View> views) {
		viewMaps.put(row, views);
	}
	
	private Map<Integer, View> getViews(View row) {
		return viewMaps.get(row);
	}
	
	/**
	 * The row must have been registered through putViews first.
	 */
	public View findView(View row, int subViewId) {
		return getViews(row).get(subViewId);
	}

	public void setAdapterView(AdapterView<Adapter> adapterView) {
		this.adapterView = adapterView;
	}
	
}
