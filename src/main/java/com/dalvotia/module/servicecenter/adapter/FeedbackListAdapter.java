/*
 * Adapts a list of feedback items to list rows, each a FeedbackListItemView filled from the item
 * at its position. The passed list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.dalvotia.module.servicecenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalvotia.commonmodule.model.feedback.FeedbackItemModel;
import com.dalvotia.module.order.view.FeedbackListItemView;
import com.dalvotia.module.order.view.FeedbackListItemView_;

import java.util.List;

public class FeedbackListAdapter extends ArrayAdapter<FeedbackItemModel> {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<FeedbackItemModel> mData;

	/**
	 * The context must be an Activity, because it is cast to one to get its inflater; any other
	 * context throws ClassCastException.
	 */
	public FeedbackListAdapter(Context context, List<FeedbackItemModel> objects) {
		super(context, 0, objects);
		mContext = context;
		mInflater = ((Activity) mContext).getLayoutInflater();
		mData = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled convertView is assumed to be a row this adapter made and is only re-rendered;
		// a new view is built when none is given.
		FeedbackListItemView ItemView=convertView== null ? FeedbackListItemView_.build(mContext):(FeedbackListItemView)convertView;
		ItemView.renderViews(mData.get(position));
        return ItemView;
	}
}
