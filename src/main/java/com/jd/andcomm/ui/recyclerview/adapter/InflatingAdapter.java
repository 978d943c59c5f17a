/*
 * Adapter base that takes a LayoutInflater from the context's system services for subclasses to
 * inflate item views with, and binds each position by handing the item at that index of items to
 * the holder's bind.
 */
package com.jd.andcomm.ui.recyclerview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.jd.andcomm.ui.recyclerview.BaseRecyclerAdapter;

import java.util.List;

public abstract class InflatingAdapter<T, VH extends BaseViewHolder<T>> extends BaseRecyclerAdapter<T, VH> {

    protected LayoutInflater inflater;

    public InflatingAdapter(@NonNull List<T> items, Context context) {
        super(items, context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(items.get(position));
    }
}
