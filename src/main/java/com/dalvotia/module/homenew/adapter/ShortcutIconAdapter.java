/*
 * Backs a grid of shortcut icons with a list of HomeIcon models, turning each into a
 * ShortcutIconView. Views are recycled: a null convertView gets a new view from
 * ShortcutIconView_.build, otherwise the passed view is cast and rebound to the model at that
 * position.
 */
package com.dalvotia.module.homenew.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.module.homenew.model.HomeIcon;

import java.util.ArrayList;

public class ShortcutIconAdapter extends BaseAdapter {

	private DalvotiaActivity mActivity;
	/**
	 * The list is held by reference, not copied, so whoever changes it must call
	 * notifyDataSetChanged afterwards.
	 */
	private ArrayList<HomeIcon> mIconModels;

	public ShortcutIconAdapter(DalvotiaActivity mActivity,
			ArrayList<HomeIcon> mIconModels) {
		super();
		this.mActivity = mActivity;
		this.mIconModels = mIconModels;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ShortcutIconView tempItem = null;
		if (convertView == null) {
			tempItem = ShortcutIconView_.build(mActivity);
		} else {
			tempItem = (ShortcutIconView) convertView;
		}

		tempItem.bind(mIconModels.get(position));

		return tempItem;
	}

}
