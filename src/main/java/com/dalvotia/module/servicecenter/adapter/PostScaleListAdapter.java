/*
 * Adapts a list of post-sale request models to list rows, each a PostSaleListItemView filled from
 * the item at its position. The passed list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.dalvotia.module.servicecenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalvotia.commonmodule.model.postsale.PostSaleRequestModel;
import com.dalvotia.module.order.view.PostSaleListItemView;
import com.dalvotia.module.order.view.PostSaleListItemView_;

import java.util.List;

public class PostScaleListAdapter extends ArrayAdapter<PostSaleRequestModel> {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<PostSaleRequestModel> mData;

	/**
	 * The context must be an Activity, because it is cast to one to get its inflater; any other
	 * context throws ClassCastException.
	 */
	public PostScaleListAdapter(Context context, List<PostSaleRequestModel> objects) {
		super(context, 0, objects);
		mContext = context;
		mInflater = ((Activity) mContext).getLayoutInflater();
		mData = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is assumed to be a row this adapter made and is only re-rendered;
		// a new view is built when none is given.
		PostSaleListItemView ItemView=convertView== null ? PostSaleListItemView_.build(mContext):(PostSaleListItemView)convertView;
		ItemView.renderViews(mData.get(position));
        return ItemView;
	}
}
