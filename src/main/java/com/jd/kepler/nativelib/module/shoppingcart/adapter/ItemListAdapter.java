/*
 * Supplies a list view with one row per entry of a caller-supplied list, each row inflated from
 * one layout resource. Rows are created here but never filled, so subclasses bind data in getView.
 * A null list acts as an empty one.
 */
package com.jd.kepler.nativelib.module.shoppingcart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List items;
    private int layoutId;

    public ItemListAdapter(Context context, List list, int layoutId) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflation happens only when the list has no recycled row to hand back. A recycled
            // row is returned unchanged.
            convertView = inflater.inflate(layoutId, null);
        }
        return convertView;
    }
}
