/*
 * Lists second-level CategorySub entries, rendering each into a SubView built through SubView_.
 * The constructor needs an Activity context because it casts the context to Activity to get its
 * LayoutInflater.
 */
package com.dalvotia.module.category.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalvotia.commonmodule.model.category.CategorySub;
import com.dalvotia.module.category.view.SubView;
import com.dalvotia.module.category.view.SubView_;

import java.util.List;

/**
 * 二级节点目录
 * 
 */
public class SubAdapter extends ArrayAdapter<CategorySub> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CategorySub> mData;
    
    public SubAdapter(Context context, List<CategorySub> data) {
        // Resource id 0 is passed because rows are built in getView rather than inflated by
        // ArrayAdapter.
        super(context, 0, data);
        this.mContext = context;
        this.mInflater = ((Activity)mContext).getLayoutInflater();
        this.mData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	CategorySub data = mData.get(position);
        // Builds a new SubView on every call and leaves convertView unused, so no row view is
        // recycled.
        SubView subView = SubView_.build(mContext);
        subView.renderView(data);
        return subView;
    }
}
