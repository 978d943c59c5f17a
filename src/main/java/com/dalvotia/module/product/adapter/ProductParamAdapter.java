/*
 * Binds ItemParamModel entries onto the platform two-line list item, recycling convertView when
 * one is given.
 */
package com.dalvotia.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotia.module.product.model.ItemParamModel;

import java.util.ArrayList;

/** Lists a product's parameters, each as its name over its value. */
public class ProductParamAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ItemParamModel> mItemParamModels;

    public ProductParamAdapter(Context context, ArrayList<ItemParamModel> itemParamModels) {
        mContext = context;
        // The list is held by reference and may be null, which shows as zero rows.
        mItemParamModels = itemParamModels;
    }

    @Override
    public int getCount() {
        return mItemParamModels == null ? 0 : mItemParamModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemParamModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, since ItemParamModel has only a name and a value.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with parent for its layout params but not attached, since the list adds the
            // row itself.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // text1 gets the name and text2 the value, the two lines of simple_list_item_2.
        ItemParamModel model = mItemParamModels.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(model.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(model.getValue());
        return convertView;
    }
}
