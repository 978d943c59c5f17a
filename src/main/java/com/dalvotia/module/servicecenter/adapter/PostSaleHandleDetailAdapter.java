/*
 * Fills the rows of one after-sale handling section from a list whose element type depends on the
 * section type fixed at construction. getView reuses or inflates a row. It then either hides the
 * name column and shows a string, or shows a name/value pair.
 */
package com.dalvotia.module.servicecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.commonmodule.model.postsale.PostSaleDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an after-sale handling: 1001 form and 1002 method form rows are name/value pairs
 * (PostSaleDetailModel.TwoColObject), 1003 text area rows are plain text.
 */
public class PostSaleHandleDetailAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mType;
    /**
     * Starts empty so getCount is 0 before any data arrives.
     */
    private List<?> mData = new ArrayList<Object>();

    public PostSaleHandleDetailAdapter(Context context, int type) {
        mContext = context;
        mType = type;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for a list on screen to
     * redraw.
     */
    public void setDataSource(List<?> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.listitem_postsale_handle_detail, parent, false);
        TextView name = (TextView) view.findViewById(R.id.postsale_handle_name);
        TextView value = (TextView) view.findViewById(R.id.postsale_handle_value);
        // For 1003 every item must be a String, otherwise the cast fails; any other type must hold
        // TwoColObject items.
        if (mType == 1003) {
            name.setVisibility(View.GONE);
            value.setText((String) getItem(position));
        } else {
            PostSaleDetailModel.TwoColObject row = (PostSaleDetailModel.TwoColObject) getItem(position);
            // Visibility is set in both branches so a reused row never keeps the state of its
            // previous use.
            name.setVisibility(View.VISIBLE);
            name.setText(row.name);
            value.setText(row.value);
        }
        return view;
    }
}
