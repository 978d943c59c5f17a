/*
 * Renders up to four columns of a home-page floor into fixed slot containers and hands slot clicks
 * to the hosting activity. renderView walks the inherited mFloorColumnList and maps each column's
 * location id to a slot. It then looks up that slot's image, title and price views into shared
 * fields and fills them from the column. viewClick does the reverse, from the clicked slot to a
 * location id and then to a column. Both methods use the same ids 1 to 4, so a column with any
 * other id is neither drawn nor clickable.
 */
package com.dalvotia.module.homenew.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.module.homenew.activity.HomeNewActivity;
import com.dalvotia.module.homenew.model.ColumnProInfo;
import com.dalvotia.module.homenew.model.FloorColumn;
import com.dalvotia.module.homenew.model.HomeConfigTitleType;
import com.dalvotia.module.homenew.model.HomeConfigType;
import com.dalvotia.module.homenew.model.HomeFloor;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_home_floor_template_3_2)
public class FloorColumnView4 extends FloorColumnBaseView {
	
	@ViewById(R.id.layout_floor_column_loc1)
	protected View mColumnLoc1Layout;
	
	@ViewById(R.id.layout_floor_column_loc2)
	protected View mColumnLoc2Layout;
	
	@ViewById(R.id.layout_floor_column_loc3)
	protected View mColumnLoc3Layout;
	
	@ViewById(R.id.layout_floor_column_loc4)
	protected View mColumnLoc4Layout;
	
	/**
	 * The six fields from here down are not bound; renderView repoints them at the child views of
	 * whichever slot it is filling, so after a render they refer to the last slot filled.
	 */
	protected ImageView mColumnIV;
	
	protected LinearLayout mColumnDescriptLayout;
	
	protected TextView mColumnTitleMainTV;
	
	protected TextView mColumnTitleSubTV;
	
	protected LinearLayout mColumnPriceLayout;
	
	protected TextView mColumnPriceTV;
	
	public FloorColumnView4(Context context) {
		super(context);
	}

	/**
	 * super.renderView runs first, so the inherited mFloorColumnList is read only after the base
	 * class has handled this floor. A list with location ids 1, 3, 3 fills slot 1, then slot 3
	 * twice, with the second column overwriting the first; slots 2 and 4 keep what the layout gave
	 * them.
	 */
	public void renderView(HomeFloor floor) {
		super.renderView(floor);
		if(floor != null && !ListUtils.isEmpty(mFloorColumnList)) {
			View columnLocLayout = null;
			for(int i=0;i<mFloorColumnList.size();i++){
				switch (mFloorColumnList.get(i).getLocation_id()) {
				case 1:
					columnLocLayout = mColumnLoc1Layout;
					break;
				case 2:
					columnLocLayout = mColumnLoc2Layout;
					break;
				case 3:
					columnLocLayout = mColumnLoc3Layout;
					break;
				case 4:
					columnLocLayout = mColumnLoc4Layout;
					break;
				default:
					columnLocLayout = null;
					break;
				}
				if(columnLocLayout != null) {
					// Every lookup is scoped to the chosen slot, so each slot's layout has to
					// contain these ids, because the views are used below without null checks.
					mColumnIV = (ImageView)columnLocLayout.findViewById(R.id.imageview_column);
					mColumnDescriptLayout = (LinearLayout)columnLocLayout.findViewById(R.id.layout_column_descript);
					mColumnTitleMainTV = (TextView)columnLocLayout.findViewById(R.id.textview_column_title_main);
					mColumnTitleSubTV = (TextView)columnLocLayout.findViewById(R.id.textview_column_title_sub);
					mColumnPriceLayout = (LinearLayout)columnLocLayout.findViewById(R.id.layout_column_price);
					mColumnPriceTV = (TextView)columnLocLayout.findViewById(R.id.textview_column_price);
					
					FloorColumn floorColumn = mFloorColumnList.get(i);
					if(floorColumn != null) {
						/**跳转到mod=4的商品图片增加边距**/
						if (floorColumn.getType() == HomeConfigType.NATIVE_APP_SKIP.getValue() && String.valueOf(4).equals(HomeNewActivity.queryVal(floorColumn.getLinkUrl(), "mod"))) {
							if (floorColumn.getPicUrl().contains("http://img2.shop.example/product/")) {
								// setMargins takes pixels in left, top, right, bottom order; the
								// cast needs the image's parent in the slot layout to be a
								// LinearLayout.
								LinearLayout.LayoutParams mSkipWhiteBarLayoutParams = (LinearLayout.LayoutParams) mColumnIV.getLayoutParams();
								mSkipWhiteBarLayoutParams.setMargins(25, 30, 25, 30);
								mColumnIV.setLayoutParams(mSkipWhiteBarLayoutParams);
							}
						}
						
						DalvotiaBitmapHelper.showImage(mColumnIV, floorColumn.getPicUrl());
						
						int showType = floorColumn.getTitle_display();
						// SHOW_NONE hides the whole description block and leaves its inner views
						// untouched; any other value shows it and sets each inner view's
						// visibility both ways. TextUtils.isEmpty treats null and "" alike, so a
						// missing title only hides its row.
						mColumnDescriptLayout.setVisibility(showType == HomeConfigTitleType.SHOW_NONE.getValue() ? View.GONE : View.VISIBLE);
						if(showType != HomeConfigTitleType.SHOW_NONE.getValue()) {
							String mainTitle = floorColumn.getTitle();
							String subTitle = floorColumn.getSubTitle();
							ColumnProInfo proInfo = floorColumn.getProduct_info();
							
							mColumnTitleMainTV.setVisibility(TextUtils.isEmpty(mainTitle) ? View.GONE : View.VISIBLE);
							if(!TextUtils.isEmpty(mainTitle)) {
								mColumnTitleMainTV.setText(mainTitle);
							}
							mColumnTitleSubTV.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
							if(!TextUtils.isEmpty(subTitle)) {
								mColumnTitleSubTV.setText(subTitle);
							}
							
							// The price row needs both SHOW_PRODUCT_INFO and a product info
							// object; with SHOW_PRODUCT_INFO but a null proInfo, the titles still
							// show and the price row is hidden.
							boolean showPrice = (showType == HomeConfigTitleType.SHOW_PRODUCT_INFO.getValue() && proInfo != null) ? true : false;
							mColumnPriceLayout.setVisibility(showPrice ? View.VISIBLE: View.GONE); 
							if(showPrice) {
								// Concatenating with "" turns the toPrice result into a String
								// before setText.
								mColumnPriceTV.setText(""+ToolUtil.toPrice(proInfo.getPrice(),2));
							}
						}          
					}
				}
			}
		}
	}
	
	@Click(value={R.id.layout_floor_column_loc1,R.id.layout_floor_column_loc2,R.id.layout_floor_column_loc3,R.id.layout_floor_column_loc4})
	protected void viewClick(View clickV){
		// The HomeFloor tag only acts as a guard: with no tag set, or an empty column list, the
		// click does nothing.
		HomeFloor floorTemp = (HomeFloor) getTag();
		if(floorTemp != null && !ListUtils.isEmpty(mFloorColumnList)){
			// @Click limits clickV to the four slots and the switch has no default, so the initial
			// 1 only satisfies definite assignment.
			int locId=1;
			switch (clickV.getId()) {
			case R.id.layout_floor_column_loc1:
				locId=1;
				break;
			case R.id.layout_floor_column_loc2:
				locId=2;
				break;
			case R.id.layout_floor_column_loc3:
				locId=3;
				break;
			case R.id.layout_floor_column_loc4:
				locId=4;
				break;
			}
			// The last column with the matching location id, the one drawn in the slot, goes to
			// the activity; the context must be a HomeNewActivity or the cast fails.
			for(int i=mFloorColumnList.size()-1;i>=0;i--){
				FloorColumn columnTemp = mFloorColumnList.get(i);
				if(columnTemp.getLocation_id() == locId){
					((HomeNewActivity)getContext()).onColumnClick(columnTemp);
					break;
				}
			}	
		}
	}
}
