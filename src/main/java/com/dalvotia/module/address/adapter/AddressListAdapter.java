/*
 * Adapts a list of AddressModel entries into list rows, each drawn by an AddressListItemView. Two
 * setters hold state that getView reads on every call: a select-mode flag and the index of the
 * picked row. In select mode, the row at that index is rendered as picked.
 */
package com.dalvotia.module.address.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalvotia.commonmodule.model.address.AddressModel;
import com.dalvotia.module.address.view.AddressListItemView;
import com.dalvotia.module.address.view.AddressListItemView_;

import java.util.List;

public class AddressListAdapter extends ArrayAdapter<AddressModel> {
	
	private LayoutInflater mInflater;
	private Context mContext;
	private List<AddressModel> mData;
	private int mPickIndex = 0;
	private boolean mIsSelectMode = false;

	/**
	 * The context must be an Activity, because its inflater is taken by a cast. The same list goes
	 * to the superclass and is kept for getView.
	 */
	public AddressListAdapter(Context context, List<AddressModel> data) {
		super(context, 0 , data);
		this.mContext = context;
		this.mInflater = ((Activity) context).getLayoutInflater();
		this.mData = data;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressListItemView view;
		
		// A null convertView means there is no recycled row, so a new item view is built.
		if ( convertView == null ) {
			view = AddressListItemView_.build(mContext);
		}
		else {
			view = (AddressListItemView)convertView;
		}
		
		// For example, in select mode with pick index 2, only position 2 renders as picked.
		if (mIsSelectMode) {
			view.renderViews(mData.get(position), (mPickIndex == position)? true:false);
		}else {
			view.renderViews(mData.get(position));
		}
		
		return view;
	}
	
	public void setPickIndex(int index) {
		this.mPickIndex = index ;
	}

	public void setIsSelectMode(boolean isSelectMode){
		this.mIsSelectMode = isSelectMode;
	}
	
	public boolean getIsSelectMode(){
		return mIsSelectMode;
	}
}
