/*
 * Adapts a list of models into one simple_list_item_1 text row each, showing the model's name.
 */
package com.dalvotia.module.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.model.category.CategoryNodeBase;

import java.util.ArrayList;

/**
 * One row per category, sub-category or node: its name.
 */
public class CategoryAdapter extends BaseAdapter {

    private final Context mContext;

    /**
     * The caller's list is kept as given, so later changes to it appear after
     * notifyDataSetChanged.
     */
    private final ArrayList<CommonBaseModel> mModels;

    public CategoryAdapter(Context context, ArrayList<CommonBaseModel> models) {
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
        // Uses the position as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, which works because simple_list_item_1's root is a
        // TextView.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        // Every element must be a CategoryNodeBase, otherwise this cast throws a
        // ClassCastException.
        view.setText(((CategoryNodeBase) mModels.get(position)).getName());
        return view;
    }
}
