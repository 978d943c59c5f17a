/*
 * Builds one home-page floor row: a title bar, one column view chosen by the floor's template
 * number, and a bottom spacer whose visibility depends on the next floor. renderView clears the
 * holder on each call, so calling it again replaces the column view rather than stacking another.
 * Templates 1, 4 and 7 get a fixed height as a fraction of the window width, template 8 only
 * sometimes, and the rest wrap their content.
 */
package com.dalvotia.module.homenew.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.ScreenUtils;
import com.dalvotia.module.homenew.model.FloorColumn;
import com.dalvotia.module.homenew.model.HomeConfigTitleType;
import com.dalvotia.module.homenew.model.HomeFloor;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.listitem_home_floor)
public class HomeFloorView extends LinearLayout {
	
	@ViewById(R.id.layout_floor_holder)
	protected LinearLayout mFloorHolderLayout;
	
	@ViewById(R.id.view_floor_bottom)
	protected View mFloorBottomView;
	
	@ViewById(R.id.layout_floor_title)
	protected LinearLayout mFloorTitleLayout;
	
	@ViewById(R.id.textview_floor_title_main)
	protected TextView mFloorTitleMainTV;
	
	@ViewById(R.id.textview_floor_title_sub)
	protected TextView mFloorTitleSubTV;
	
	public HomeFloorView(Context context) {
		super(context);
	}
	
	public void renderView(HomeFloor floor,int position,List<HomeFloor> floorList) {
		if(floor != null && floorList != null) {
			
			int showType = floor.getTitle_display();
			// Title display 0 hides the bar; a non-zero value shows it and resets the main title
			// to "" when empty, so a repeated render never keeps an earlier floor's title.
			mFloorTitleLayout.setVisibility(showType == 0 ? View.GONE : View.VISIBLE); 
			if(showType != 0) {
				String mainTitle = floor.getTitle();
				if(!TextUtils.isEmpty(mainTitle)) {
					mFloorTitleMainTV.setText(mainTitle);
				} else {
					mFloorTitleMainTV.setText("");
				}
			}
			
			mFloorHolderLayout.removeAllViews();			
			
			int winWidth = ScreenUtils.getWindowWidth(getContext());
			// Height starts as WRAP_CONTENT and only the cases below override it; for a window
			// 1080 px wide, template 1 gets (int)(0.28*1080)=302, template 4 gets 475 and template
			// 7 gets 583.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			int template = floor.getTemplate();
			
			View holderView = null;
			switch (template) {
			case 1:
				// The build factories from AndroidAnnotations inflate each layout and bind its
				// @ViewById fields, which a plain constructor call would leave null.
				holderView = FloorColumnView1_.build(getContext());
				float ratio = 0.28F;
				layoutParams.height = (int) (ratio * winWidth);
				((FloorColumnView1)holderView).renderView(floor);
				break;
			case 2:
				holderView = FloorColumnView2_.build(getContext());
				List<FloorColumn> floorColumns= floor.getColmunInfo();
				((FloorColumnView2)holderView).renderView(floor);
				break;
			case 3:
				holderView = FloorColumnView3_.build(getContext());
				List<FloorColumn> floorColumns3= floor.getColmunInfo();
				((FloorColumnView3)holderView).renderView(floor);
				break;
			case 4:
				holderView = FloorColumnView4_.build(getContext());
				float ratio4 = 0.44F;
				layoutParams.height = (int) (ratio4 * winWidth);
				((FloorColumnView4)holderView).renderView(floor);
				break;
			case 7:
				holderView = FloorColumnView7_.build(getContext());
				float ratio7 = 0.54F;
				layoutParams.height = (int) (ratio7 * winWidth);
				((FloorColumnView7)holderView).renderView(floor);
				break;
			case 8:
				holderView = FloorColumnView8_.build(getContext());
				List<FloorColumn> floorColumns8= floor.getColmunInfo();
				if(!ListUtils.isEmpty(floorColumns8)){
					FloorColumn columnTemp = floorColumns8.get(0);
					// Template 8 gets 0.32 of the width (345 px at 1080) only when its first
					// column shows a title; with SHOW_NONE, a null first column or no columns, it
					// wraps content.
					if(columnTemp != null && columnTemp.getTitle_display() != HomeConfigTitleType.SHOW_NONE.getValue()){
						float ratio8 = 0.32F;
						layoutParams.height = (int) (ratio8 * winWidth);
					}
				}
				((FloorColumnView8)holderView).renderView(floor);
				break;
			}
			// A template number not handled above leaves holderView null, so the holder stays
			// empty for that floor.
			if(holderView != null) {
				holderView.setLayoutParams(layoutParams);
				mFloorHolderLayout.addView(holderView);
			}
			
			// The spacer shows before a next floor whose title bar is visible, and always after
			// the last floor; with three floors, position 2 is last and shows it.
			if(position < (floorList.size() - 1)) {
				mFloorBottomView.setVisibility(floorList.get(position+1).getTitle_display() != 0 ? View.VISIBLE : View.GONE);
			} else {
				mFloorBottomView.setVisibility(View.VISIBLE);
			}
		}
	}
}
