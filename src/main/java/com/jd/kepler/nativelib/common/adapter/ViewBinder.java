/*
 * Contract for putting one mapped value into one sub-view; bind returns true when it handled the
 * value.
 */
package com.jd.kepler.nativelib.common.adapter;

import com.jd.kepler.nativelib.common.adapter.MappingAdapter.SubViewHolder;

public interface ViewBinder {
	
	public boolean bind(SubViewHolder svh);
	
}
