/*
 * Adapts a list of sale items to product rows followed by one footer row. getItemCount adds one
 * row for the footer, getItemViewType places it at position items.size(), and onBindViewHolder
 * dispatches on the holder class.
 */
package com.dalvotia.app.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalvotia.app.api.home.SaleItem;
import com.dalvotia.app.ui.home.holder.BaseViewHolder;
import com.dalvotia.app.ui.home.holder.HorizontalFooterViewHolder;
import com.dalvotia.app.ui.home.holder.ProductViewHolder;

import java.util.List;

public class SaleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_FOOTER = 1;


    List<SaleItem> items;

    public SaleItemAdapter(List<SaleItem> items){
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if(viewType == TYPE_PRODUCT){
            holder = new ProductViewHolder(parent);
        }else if(viewType == TYPE_FOOTER){
            holder = new HorizontalFooterViewHolder(parent);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ProductViewHolder){
            ((ProductViewHolder) holder).bindSaleItem(items.get(position));
        }else if(holder instanceof HorizontalFooterViewHolder){
            ((HorizontalFooterViewHolder) holder).bindData(null);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so the count is at least 1 even for an empty list.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is excluded here and falls through to the default type 0, which equals
        // TYPE_PRODUCT. With 3 items, positions 0 to 2 are products and 3 is the footer. An empty
        // list gives only the footer, at position 0.
        if(position > 0 && position < items.size()){
            return TYPE_PRODUCT;
        }

        if(position == items.size()){
            return TYPE_FOOTER;
        }

        return super.getItemViewType(position);
    }
}
