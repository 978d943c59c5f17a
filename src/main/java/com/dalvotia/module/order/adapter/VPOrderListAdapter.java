/*
 * Feeds PackedOrder entries to a list as VPOrderListItemView rows, reusing a recycled row when one
 * is offered. Before rendering, getView applies the adapter's current select mode to the row, so a
 * recycled row does not keep the mode it was last given.
 */
package com.dalvotia.module.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalvotia.module.order.entity.PackedOrder;
import com.dalvotia.module.order.view.VPOrderListItemView;
import com.dalvotia.module.order.view.VPOrderListItemView_;

import java.util.List;

public class VPOrderListAdapter extends ArrayAdapter<PackedOrder>{
	
    private List<PackedOrder> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private Boolean mIsSelectMode = false;
    
    public VPOrderListAdapter(Context context, List<PackedOrder> data) {
        // The superclass shares this data list, so its count and the rows read by getView come
        // from the same list.
        super(context, 0, data);
        this.mContext = context;
        this.mInflater = ((Activity) this.mContext).getLayoutInflater();
        this.mData = data;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	VPOrderListItemView lVPOrderListItemView;
    	if(convertView == null){
    		lVPOrderListItemView = VPOrderListItemView_.build(mContext);	
		}else{
			lVPOrderListItemView = (VPOrderListItemView)convertView;
		}
    	lVPOrderListItemView.setIsSelectMode(mIsSelectMode);
        lVPOrderListItemView.renderViews(mData.get(position));
        return lVPOrderListItemView;
    }
    
    public void setIsSelectMode(Boolean pIsSelectMode){
    	mIsSelectMode = pIsSelectMode;
    }

    public Boolean getIsSelectMode(){
    	return mIsSelectMode;
    }

}
