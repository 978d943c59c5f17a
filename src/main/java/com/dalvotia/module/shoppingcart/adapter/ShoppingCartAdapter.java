/*
 * Feeds ShoppingCartProductModel lines to a list view, one ShoppingCartItemLinearLayout row each,
 * passing every row the activity, the shared request callback and the current edit flag.
 */
package com.dalvotia.module.shoppingcart.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvotia.module.shoppingcart.activity.ShoppingCartActivity;
import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;

import java.util.List;

/**
 * The cart's single product lines, one row each; in edit mode the rows show their count controls.
 */
public class ShoppingCartAdapter extends BaseAdapter {

	private final ShoppingCartActivity mActivity;
	/**
	 * Held by reference, not copied, so changes to the caller's list appear once the adapter is
	 * notified.
	 */
	private final List<ShoppingCartProductModel> mItems;
	private final ShoppingCartItemLinearLayout.ISendRequest mSendRequest;
	private boolean mEditView;

	public ShoppingCartAdapter(ShoppingCartActivity activity, List<ShoppingCartProductModel> items,
			ShoppingCartItemLinearLayout.ISendRequest sendRequest) {
		mActivity = activity;
		mItems = items;
		mSendRequest = sendRequest;
	}

	public void setEditView(boolean editView) {
		mEditView = editView;
		// Redraws the visible rows so each bind sees the new edit flag.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when lines are removed or added.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row of the right type is rebound; any other convertView, including null, gets
		// a freshly built row.
		ShoppingCartItemLinearLayout row = convertView instanceof ShoppingCartItemLinearLayout
				? (ShoppingCartItemLinearLayout) convertView
				: ShoppingCartItemLinearLayout_.build(mActivity, mSendRequest);
		row.bind(mItems.get(position), mEditView);
		return row;
	}
}
