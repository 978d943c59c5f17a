/*
 * Lists top-level category entries and marks one row as selected. getView sets the row's selected
 * state by comparing its position with mSelectIndex before rendering the model into a recycled or
 * newly built CategoryMainView. The context must be an Activity because the constructor casts it.
 */
package com.dalvotia.module.category.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalvotia.commonmodule.model.category.CategoryMainModel;
import com.dalvotia.module.category.view.CategoryMainView;
import com.dalvotia.module.category.view.CategoryMainView_;

import java.util.List;

/**
 * 主节点适配器
 * 
 */
public class CategoryMainAdapter extends ArrayAdapter<CategoryMainModel> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CategoryMainModel> mData;
    /**
     * Position of the highlighted row; it starts at 0, so the first entry is selected until
     * setSelectIndex changes it.
     */
    private int mSelectIndex;
    
    public CategoryMainAdapter(Context context, List<CategoryMainModel> data) {
        super(context, 0, data);
        this.mContext = context;
        this.mInflater = ((Activity)mContext).getLayoutInflater();
        this.mData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	CategoryMainModel data = mData.get(position);
        CategoryMainView categoryMainView = null;
        if (convertView == null) {
        	categoryMainView = CategoryMainView_.build(mContext);
        } else {
        	categoryMainView = (CategoryMainView)convertView;
        }
        
        // Selection is applied on every bind so a recycled view does not keep the highlight of the
        // row it showed before.
        categoryMainView.setSelected(mSelectIndex == position);
        categoryMainView.renderView(data);
        return categoryMainView;
    }

	public int getSelectIndex() {
		return mSelectIndex;
	}

	/**
	 * Only stores the index; rows already on screen change highlight only after the list redraws
	 * them, for example after notifyDataSetChanged.
	 */
	public void setSelectIndex(int mSelectIndex) {
		this.mSelectIndex = mSelectIndex;
	}
  
}
