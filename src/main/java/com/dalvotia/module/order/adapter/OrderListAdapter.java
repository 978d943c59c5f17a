/*
 * Feeds PackedOrder entries to a list as OrderListItemView rows, reusing a recycled row when the
 * list offers one. On each getView call it first pushes the adapter's current select mode and
 * CountPage list into the row, then asks the row to render the order and its position. A change to
 * either setting therefore shows up in rows rendered after the change.
 */
package com.dalvotia.module.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalvotia.module.order.entity.CountPage;
import com.dalvotia.module.order.entity.PackedOrder;
import com.dalvotia.module.order.view.OrderListItemView;
import com.dalvotia.module.order.view.OrderListItemView_;

import java.util.List;

public class OrderListAdapter extends ArrayAdapter<PackedOrder>{
	
    private List<PackedOrder> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private Boolean mIsSelectMode = false;
    private List<CountPage> mCount;
    
    public OrderListAdapter(Context context, List<PackedOrder> data) {
        // Resource id 0 is passed to the superclass because getView below builds its rows itself.
        super(context, 0, data);
        this.mContext = context;
        this.mInflater = ((Activity) this.mContext).getLayoutInflater();
        this.mData = data;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
       	PackedOrder lPackedOrder = mData.get(position);
    	OrderListItemView lOrderListItemView;
    	if(convertView == null){
    		lOrderListItemView = OrderListItemView_.build(mContext);	
		}else{
			// A recycled row is cast to OrderListItemView, since this adapter only ever returns
			// that type from getView.
			lOrderListItemView = (OrderListItemView)convertView;
		}
    	lOrderListItemView.setIsSelectMode(mIsSelectMode);
    	lOrderListItemView.setmCount(mCount);
        lOrderListItemView.renderViews(mData.get(position), position);
        return lOrderListItemView;
    }
    
    public void setIsSelectMode(Boolean pIsSelectMode){
    	mIsSelectMode = pIsSelectMode;
    }

    public Boolean getIsSelectMode(){
    	return mIsSelectMode;
    }

	public void setmCount(List<CountPage> mCount) {
		this.mCount = mCount;
	}

	public List<CountPage> getmCount() {
		return mCount;
	}

}
