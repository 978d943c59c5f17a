/*
 * Shows sub-categories as simple text rows, drawing the selected one activated on white and the
 * others on light grey.
 */
package com.dalvotia.module.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotia.commonmodule.model.category.CategoryModel;

import java.util.ArrayList;

/**
 * The left list of sub-categories beside the nodes: the name, the selected one marked.
 */
public class SubCategoryAdapter extends BaseAdapter {

    private final Context mContext;

    /**
     * The list is kept by reference, and each model's isSelected flag decides how its row looks.
     */
    private final ArrayList<CategoryModel.SubCategoryModel> mModels;

    public SubCategoryAdapter(Context context, ArrayList<CategoryModel.SubCategoryModel> models) {
        mContext = context;
        mModels = models;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, which is why the next lines reset the text, activated state and
        // background on every call.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        CategoryModel.SubCategoryModel model = mModels.get(position);
        view.setText(model.getName());
        // Setting activated whether true or false keeps a reused row from showing a previous row's
        // selection.
        view.setActivated(model.isSelected);
        // Both colours are opaque ARGB values, 0xFFFFFFFF for the selected row and 0xFFEEEEEE for
        // the rest.
        view.setBackgroundColor(model.isSelected ? 0xFFFFFFFF : 0xFFEEEEEE);
        return view;
    }
}
