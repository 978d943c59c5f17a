/*
 * Click listener that hands each click to an OnSubViewItemClick callback, passing the sub view and
 * position captured when it was built.
 */
package com.dalvotia.module.category.listener;

import android.view.View;

public class OnSubViewClick implements View.OnClickListener {
	private View subView;
	private int position;
	private OnSubViewItemClick onSubViewItemClick;

	/**
	 * With a null callback no field is set, so onClick does nothing.
	 */
	public OnSubViewClick(View subView,int position,OnSubViewItemClick onSubViewItemClick) {
		if(onSubViewItemClick != null) {
			this.subView = subView;
			this.position = position;
			this.onSubViewItemClick = onSubViewItemClick;
		}
	}
	@Override
	public void onClick(View v) {
		if(onSubViewItemClick != null) {
			onSubViewItemClick.onSubViewClick(subView, position);
		}
	}

}
