/*
 * Supplies grid cells for a list of icon models. Each cell is an IconItem, built through
 * IconItem_.build the first time and reused afterwards, then bound to the model at the requested
 * position. The adapter keeps the caller's list itself, so changes to that list show up after
 * notifyDataSetChanged.
 */
package com.dalvotia.module.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.module.home.model.IconModel;

import java.util.ArrayList;

public class ShortcutAdapter extends BaseAdapter{

	private DalvotiaActivity mActivity;
	private ArrayList<IconModel> mIconModels;
	
	public ShortcutAdapter(DalvotiaActivity activity, ArrayList<IconModel> iconModels) {
		mActivity = activity;
		mIconModels = iconModels;
	}
	
	@Override
	public int getCount() {
		return mIconModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mIconModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so callers cannot tell items apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconItem item = null;
		if (convertView == null) {
			item = IconItem_.build(mActivity);
		} else {
			// A recycled view is taken to be an IconItem made by this adapter, and it is rebound
			// rather than rebuilt.
			item = (IconItem)convertView;
		}
		item.bind(mIconModels.get(position));
		return item;
	}

}
