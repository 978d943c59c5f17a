/*
 * Base for floor column views: renderView tags the view with its floor and caches the floor's
 * column list for subclasses.
 */
package com.dalvotia.module.homenew.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.dalvotia.module.homenew.model.FloorColumn;
import com.dalvotia.module.homenew.model.HomeFloor;

import java.util.List;

/**
 * 基础楼层追加内容
 */
public class FloorColumnBaseView extends LinearLayout{
	protected List<FloorColumn> mFloorColumnList;
	
	
	public FloorColumnBaseView(Context context) {
		super(context);
	}

	public void renderView(HomeFloor floor) {
		// store the floor as a tag
		this.setTag(floor);
		// A null floor sets a null tag but keeps any earlier column list.
		if( floor != null ){
			mFloorColumnList = floor.getColmunInfo();
		}
	}

}
