/*
 * Header-view list adapter whose getView does not throw. A failure in the normal row lookup is
 * printed and replaced by an empty View built on the application context.
 */
package com.jd.kepler.nativelib.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;

import com.jd.kepler.nativelib.common.base.ApplicationProxy;

/**
 * 安全的HeaderViewListAdapter
 */
class SafeHeaderViewListAdapter extends HeaderViewListAdapter{

	protected SafeHeaderViewListAdapter() {
		super(null, null, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		try{
			result = super.getView(position, convertView, parent);
		}catch(Throwable cause){
			cause.printStackTrace();
			result = new View(ApplicationProxy.getApplication());
		}
		return result;
	}

}
