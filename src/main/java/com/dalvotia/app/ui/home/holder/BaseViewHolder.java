/*
 * Base for the home list's view holders. The constructor inflates the given layout with the
 * parent's context but leaves it unattached, so RecyclerView can attach it. Subclasses look up
 * children with findView and fill them in bindData.
 */
package com.dalvotia.app.ui.home.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @des 首页数据ViewHolder
 */

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    protected <T extends View> T findView(@IdRes int id) {
        // Unchecked cast, so T comes from the caller's target type; a mismatched view type fails
        // with ClassCastException at the caller's assignment.
        return (T) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * 填充数据
     * @param o
     */
    public abstract void bindData(M o);
}
