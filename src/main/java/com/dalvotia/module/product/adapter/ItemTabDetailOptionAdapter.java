/*
 * Builds each option row in code: a name label followed by one button per value. Value names and
 * value product ids are read from two index-matched lists. setDataSource stores the options and
 * the current product id, which decides which button looks selected and which clicks are ignored.
 */
package com.dalvotia.module.product.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.module.product.model.ProductOptionModel;

import java.util.ArrayList;

/**
 * One row per product option: its name, then a button per value. The value of the current
 * product is shown selected; picking another value hands its product id to the listener.
 */
public class ItemTabDetailOptionAdapter extends BaseAdapter {

    public interface OnOptionItemSelectListener {
        void onSelected(long pid);
    }

    private Context mContext;
    private OnOptionItemSelectListener mListener;
    private ArrayList<ProductOptionModel> mOptions;
    /**
     * The product currently shown; it is compared with each value's pid both when drawing and when
     * a button is clicked.
     */
    private long mProductId;

    public ItemTabDetailOptionAdapter(Context context, OnOptionItemSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setDataSource(ArrayList<ProductOptionModel> options, long productId) {
        mOptions = options;
        mProductId = productId;
    }

    @Override
    public int getCount() {
        // Zero rows until setDataSource gives a non-null list.
        return mOptions == null ? 0 : mOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is built on every call, so convertView is not reused.
        ProductOptionModel option = mOptions.get(position);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(mContext);
        name.setText(option.getName());
        row.addView(name);
        for (int i = 0; i < option.getValueNames().size(); i++) {
            // getValuePids must be at least as long as getValueNames, because entry i of each list
            // describes the same button.
            final long pid = option.getValuePids().get(i);
            Button value = new Button(mContext);
            value.setText(option.getValueNames().get(i));
            value.setSelected(pid == mProductId);
            value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the current product's value, or a click with no listener, does
                    // nothing; mProductId is read at click time, not captured.
                    if (pid != mProductId && mListener != null) {
                        mListener.onSelected(pid);
                    }
                }
            });
            row.addView(value);
        }
        return row;
    }
}
