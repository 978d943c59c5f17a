package com.jd.kepler.nativelib.d.adapter;

import com.jd.kepler.nativelib.d.adapter.MappingAdapter.SubViewHolder;

public interface ViewBinder {
	
	/**
	 * Returns true when the sub-view was set from the holder's data.
	 */
	public boolean bind(SubViewHolder svh);
	
}
