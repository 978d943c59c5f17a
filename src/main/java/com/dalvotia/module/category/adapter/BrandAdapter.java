/*
 * Lists CategoryBrand items, each drawn by a BrandView that is built through BrandView_ or reused
 * from convertView. The context must be an Activity because the constructor casts it to fetch its
 * LayoutInflater.
 */
package com.dalvotia.module.category.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalvotia.commonmodule.model.category.CategoryBrand;
import com.dalvotia.module.category.view.BrandView;
import com.dalvotia.module.category.view.BrandView_;

import java.util.List;

/**
 * 品牌页适配器
 * 
 */
public class BrandAdapter extends ArrayAdapter<CategoryBrand> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CategoryBrand> mData;
    
    public BrandAdapter(Context context, List<CategoryBrand> data) {
        // Resource id 0 is passed because getView builds its own views and never inflates the
        // ArrayAdapter default layout.
        super(context, 0, data);
        this.mContext = context;
        // Passing a non-Activity context throws ClassCastException here.
        this.mInflater = ((Activity)mContext).getLayoutInflater();
        this.mData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	CategoryBrand data = mData.get(position);
        BrandView brandView = null;
        if (convertView == null) {
        	brandView = BrandView_.build(mContext);
        } else {
        	// Recycled rows are cast back to BrandView, since this adapter produces no other view
        	// type.
        	brandView = (BrandView)convertView;
        }
        
        brandView.renderView(data);
        return brandView;
    }
}
