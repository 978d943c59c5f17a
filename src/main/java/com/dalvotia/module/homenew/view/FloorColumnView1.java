/*
 * Fills the four slot containers of the template_1_1 floor layout from a HomeFloor's columns and
 * sends slot taps to HomeNewActivity. renderView has the base class tag the view and cache the
 * column list. It then places each column by location_id and sets its image, titles and price.
 * viewClick reads that tag and list back, so taps do nothing until renderView has run with a
 * floor.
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

/**
 * 楼层追加内容
 */

@EViewGroup(R.layout.layout_home_floor_template_1_1)
public class FloorColumnView1 extends FloorColumnBaseView {

    /**
     * Injected slot containers; location_id n renders into slot n and is clicked through it.
     */
    @ViewById(R.id.layout_floor_column_loc1)
    protected View  mColumnLoc1Layout;
    @ViewById(R.id.layout_floor_column_loc2)
    protected View  mColumnLoc2Layout;
    @ViewById(R.id.layout_floor_column_loc3)
    protected View  mColumnLoc3Layout;
    @ViewById(R.id.layout_floor_column_loc4)
    protected View  mColumnLoc4Layout;

    /**
     * Scratch references reassigned for each column in renderView; after rendering they point at
     * the children of the last slot filled, not at any fixed slot.
     */
    protected ImageView mColumnIV;
    protected LinearLayout mColumnDescriptLayout;
    protected TextView mColumnTitleMainTV;
    protected TextView mColumnTitleSubTV;
    protected LinearLayout mColumnPriceLayout;
    protected TextView mColumnPriceTV;



    public FloorColumnView1(Context context) {
        super(context);
    }

    @Override
    public void renderView(HomeFloor floor) {
        // Must come first: it stores the tag and mFloorColumnList that the checks below and
        // viewClick rely on.
        super.renderView(floor);



        // A null floor or an empty column list leaves every slot as inflated.
        if(floor != null && !ListUtils.isEmpty(mFloorColumnList)) {

            View columnLayoutView = null;


            // Columns render in list order, so two columns with the same location_id share one
            // slot and the later one stays, e.g. [A at 2, B at 2] leaves slot 2 showing B.
            for (int i = 0; i < mFloorColumnList.size(); i++) {

                FloorColumn floorColumn = mFloorColumnList.get(i);
                columnLayoutView = null;

                // Any location_id outside 1 to 4 leaves columnLayoutView null, so that column is
                // skipped without error.
                switch (floorColumn.getLocation_id()) {
                    case 1:{
                        columnLayoutView = mColumnLoc1Layout;
                        break;
                    }
                    case 2:{
                        columnLayoutView = mColumnLoc2Layout;

                        break;
                    }
                    case 3:{
                        columnLayoutView = mColumnLoc3Layout;

                        break;
                    }
                    case 4:{
                        columnLayoutView = mColumnLoc4Layout;

                        break;
                    }
                }


                // Each lookup is scoped to the slot container, so the same child ids resolve to
                // that slot's own views.
                if(columnLayoutView != null){
                    mColumnIV = (ImageView)columnLayoutView.findViewById(R.id.imageview_column);
                    mColumnDescriptLayout = (LinearLayout)columnLayoutView.findViewById(R.id.layout_column_descript);
                    mColumnTitleMainTV = (TextView) columnLayoutView.findViewById(R.id.textview_column_title_main);
                    mColumnTitleSubTV = (TextView) columnLayoutView.findViewById(R.id.textview_column_title_sub);
                    mColumnPriceLayout = (LinearLayout)columnLayoutView.findViewById(R.id.layout_column_price);
                    mColumnPriceTV = (TextView) columnLayoutView.findViewById(R.id.textview_column_price);

                    //设置数据
                    if(floorColumn != null){

                        // product images linking to a native page get extra margins
                        if((floorColumn.getType() == HomeConfigType.NATIVE_APP_SKIP.getValue())&&
                                (String.valueOf(4).equals(HomeNewActivity.queryVal(floorColumn.getLinkUrl(), "mod")))&&
                                (floorColumn.getPicUrl().contains("http://img2.store.example/product/"))){
                            // The cast assumes the image sits in a LinearLayout; setMargins takes
                            // pixels, here 25 left and right and 30 top and bottom.
                            LinearLayout.LayoutParams ll=(LinearLayout.LayoutParams)mColumnIV.getLayoutParams();
                            ll.setMargins(25, 30, 25, 30);
                            mColumnIV.setLayoutParams(ll);

                        }

                        DalvotiaBitmapHelper.showImage(mColumnIV,floorColumn.getPicUrl());

                        // title_display picks the mode: SHOW_NONE hides the whole text block, any
                        // other value shows it with titles, and only SHOW_PRODUCT_INFO can add a
                        // price.
                        int titleShowType = floorColumn.getTitle_display();
                        mColumnDescriptLayout.setVisibility(titleShowType == HomeConfigTitleType.SHOW_NONE.getValue() ? View.GONE : View.VISIBLE);
                        if(titleShowType != HomeConfigTitleType.SHOW_NONE.getValue()){
                            String title = floorColumn.getTitle();
                            String subTitle = floorColumn.getSubTitle();
                            ColumnProInfo productInfo = floorColumn.getProduct_info();

                            // TextUtils.isEmpty is true for null and "", so a missing title hides
                            // its TextView and the setText is skipped.
                            mColumnTitleMainTV.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                            if(!TextUtils.isEmpty(title)){mColumnTitleMainTV.setText(title);}

                            mColumnTitleSubTV.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);

                            if(!TextUtils.isEmpty(subTitle)){
                                mColumnTitleSubTV.setText(subTitle);
                            }

                            //价格
                            boolean isShowPrice = titleShowType == HomeConfigTitleType.SHOW_PRODUCT_INFO.getValue() && productInfo != null;
                            // The price row needs both SHOW_PRODUCT_INFO and a non-null
                            // product_info; a text mode without product data keeps it hidden.
                            mColumnPriceLayout.setVisibility(isShowPrice ? View.VISIBLE : View.GONE);
                            if(isShowPrice){
                                mColumnPriceTV.setText(""
                                        + ToolUtil.toPrice(productInfo.getPrice(), 2));
                            }
                        }
                    }
                }


            }
        }
    }

    /**
     * A click finds its column by slot: slot n opens the last column with location_id n.
     */
    @Click({R.id.layout_floor_column_loc1,R.id.layout_floor_column_loc2,R.id.layout_floor_column_loc3,R.id.layout_floor_column_loc4})
    protected void viewClick(View view){
        // The tag comes from renderView; if it never ran or got a null floor, the tap is ignored.
        HomeFloor floor = (HomeFloor)(FloorColumnView1.this.getTag());
        if(floor != null && !ListUtils.isEmpty(mFloorColumnList)) {
            FloorColumn floorColumn = null;
            int locId = 1;
            switch (view.getId()){
                case R.id.layout_floor_column_loc1:{
                    locId = 1;
                    break;
                }
                case R.id.layout_floor_column_loc2:{
                    locId = 2;
                    break;
                }
                case R.id.layout_floor_column_loc3:{
                    locId = 3;
                    break;
                }
                case R.id.layout_floor_column_loc4:{
                    locId = 4;
                    break;
                }
            }
            // Scanning from the end matches renderView, where the last column placed in a slot is
            // the one shown: for [A at 1, B at 3, C at 1], slot 1 resolves to C at index 2.
            for (int i = mFloorColumnList.size() - 1; i >= 0; i--) {
                FloorColumn floorColumnItem = mFloorColumnList.get(i);
                if(floorColumnItem.getLocation_id() == locId){
                    floorColumn = floorColumnItem;
                    break;
                }
            }

            // The cast throws ClassCastException unless the hosting Context is a HomeNewActivity.
            if(floorColumn != null){
                ((HomeNewActivity)FloorColumnView1.this.getContext()).onColumnClick(floorColumn);
            }
        }
    }

}
