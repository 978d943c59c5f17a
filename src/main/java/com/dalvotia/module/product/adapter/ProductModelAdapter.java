/*
 * Shows each product as a plain TextView of its id and uses that id as the row id.
 */
package com.dalvotia.module.product.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotia.module.product.model.ProductModel;

import java.util.ArrayList;

/** The products of the recommendation gallery, one cell each showing the product id. */
public class ProductModelAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts as an empty list so getCount works before any data is set.
	 */
	private ArrayList<ProductModel> mProductModels = new ArrayList<ProductModel>();

	public ProductModelAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list and redraws at once; models must not be null, since getCount calls
	 * size() on it.
	 */
	public void setDataSource(ArrayList<ProductModel> models) {
		mProductModels = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mProductModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mProductModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mProductModels.get(position).getProductId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView only when it is already a TextView.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		view.setText(String.valueOf(mProductModels.get(position).getProductId()));
		return view;
	}
}
