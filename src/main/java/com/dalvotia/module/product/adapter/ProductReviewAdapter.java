/*
 * Adapts a list of review models to list rows, each one drawn by a ProductReviewItem that binds a
 * single review.
 */
package com.dalvotia.module.product.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvotia.commonmodule.model.feedback.ReviewModel;

import java.util.ArrayList;

/**商品评价的adapter
 */
public class ProductReviewAdapter extends BaseAdapter {

	private ArrayList<ReviewModel> mReviewModels;
	private Context mContext;
	
	public ProductReviewAdapter(Context context,ArrayList<ReviewModel> reviewModels){
		mContext = context;
		mReviewModels = reviewModels;
	}
	
	public void bindNewModels(ArrayList<ReviewModel> newModels){
		// Swaps the reference rather than copying. The refresh then redraws the rows from the new
		// list, and a null list gives zero rows.
		mReviewModels  = newModels;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mReviewModels == null ? 0 :mReviewModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mReviewModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ProductReviewItem holderItem;
		if(convertView==null){
			// A fresh row comes from the generated ProductReviewItem_ builder, which inflates the
			// layout and injects the views. Recycled rows are cast back to ProductReviewItem and
			// rebound.
			holderItem = ProductReviewItem_.build(mContext);
		}
		else{
			holderItem = (ProductReviewItem)convertView;
		}
		holderItem.bind((ReviewModel)getItem(position));
		return holderItem;
	}

}
