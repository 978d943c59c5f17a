/*
 * Shows twenty rows, each inflated from listitem_home_item1 into a HomeItemViewHolder whose
 * titleView reads 标题 plus its position. The constructor builds the inflater once from the given
 * context, and onCreateViewHolder reuses it; no data list is kept, since onBindViewHolder only
 * sets text.
 */
package com.dalvotia.app.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.ui.home.holder.HomeItemViewHolder;

/**
 * Adapter for a row of home items; shows a fixed number of placeholder titles.
 */
public class HomeRowItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    Context context;

    public  HomeRowItemRecyclerViewAdapter(Context ctx) {
        this.context= ctx;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //1. 初始化View
        View view= inflater.inflate(R.layout.listitem_home_item1,null,false);
        //2. 实例化ViewHolder
        HomeItemViewHolder itemViewHolder= new HomeItemViewHolder(view);
        Log.e("xiao", "onCreateViewHolder");
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts only after the type check; position 7 gets the title 标题7.
        if (holder instanceof HomeItemViewHolder ) {
            ((HomeItemViewHolder)holder).titleView.setText("标题" +position);
        }
    }

    @Override
    public int getItemCount() {
        // A fixed count, so bound positions run from 0 to 19.
        return 20;
    }
}
