/*
 * Base RecyclerView holder that binds the subclass's ButterKnife-annotated view fields to the item
 * view on construction and keeps an optional PositionListener; subclasses render one item of type
 * T in bind.
 */
package com.jd.andcomm.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jd.andcomm.ui.recyclerview.PositionListener;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected PositionListener itemListener;

    public BaseViewHolder(View itemView, PositionListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.itemListener = listener;
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Holders built without a listener keep itemListener null, so subclass code using it has
        // to handle null.
        this.itemListener = null;
    }

    public abstract void bind(T data);
}
