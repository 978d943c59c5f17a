/*
 * Adapts a list of strings into pickable rows, each drawn by an AddressPickItemView and marked
 * when its position equals the stored pick index.
 */
package com.dalvotia.module.address.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalvotia.module.address.view.AddressPickItemView;
import com.dalvotia.module.address.view.AddressPickItemView_;

import java.util.List;

public class AddressPickAdapter extends ArrayAdapter<String> {
	
	private LayoutInflater mInflater;
	private Context mContext;
	private List<String> mData;
	/**
	 * Defaults to 0, so the first row starts out marked.
	 */
	private int mPickIndex = 0;

	public AddressPickAdapter(Context context, List<String> data) {
		super(context, 0 , data);
		this.mContext = context;
		this.mInflater = ((Activity) context).getLayoutInflater();
		this.mData = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressPickItemView view;
		if ( convertView == null ) {
			view = AddressPickItemView_.build(mContext);
		}
		else {
			view = (AddressPickItemView)convertView;
		}
		// For example, after setPickIndex(3), row 3 renders as picked and every other row as
		// unpicked.
		view.renderViews(mData.get(position), (mPickIndex == position)? true:false);
		return view;
	}
	
	public void setPickIndex(int index) {
		this.mPickIndex = index ;
		// Asks the list to redraw so that the new mark shows at once.
		this.notifyDataSetChanged();
	}

}
