/*
 * Turns the HomeFloor list given to setData into views: getViews builds one HomeFloorView per
 * floor, renders it with its index and the full list, and returns them in a list that each call
 * clears and refills.
 */
package com.dalvotia.module.homenew.mounter;

import android.content.Context;
import android.view.View;

import com.dalvotia.common.util.ListUtils;
import com.dalvotia.module.homenew.model.HomeFloor;
import com.dalvotia.module.homenew.view.HomeFloorView;
import com.dalvotia.module.homenew.view.HomeFloorView_;

import java.util.ArrayList;
import java.util.List;

public class HomeFloorMounter {
	private Context mContext;
	
    private List<HomeFloor> mHomeFloorList;
    /**
     * Every getViews call returns this same list instance, so a caller holding an earlier result
     * sees it emptied and refilled.
     */
    private List<View> mViews = new ArrayList<View>();
    
	public HomeFloorMounter(Context context) {
		this.mContext = context;
    }	

    /**
     * Only stores the reference; getViews reads the list as it stands at the time of that call.
     */
    public void setData(List<HomeFloor> seckillList){
        this.mHomeFloorList = seckillList;
    }

	public List<View> getViews() {
		if(mViews == null){
			mViews = new ArrayList<View>();
		}else{
			mViews.clear();
		}
        if(!ListUtils.isEmpty(mHomeFloorList)){
            for (int i = 0; i < mHomeFloorList.size(); i++) {
                HomeFloorView homeFloorView = HomeFloorView_.build(mContext);

                HomeFloor floor = mHomeFloorList.get(i);
                homeFloorView.renderView(floor,i,mHomeFloorList);

                mViews.add(homeFloorView);
            }
        }
		
		return mViews;
	}

	private class OnSubViewClick implements View.OnClickListener {
		private IFloorItemClick floorItemClick;
		private int mPosition;
		private View mSubView;
		
		/**
		 * With a null callback no field is set, so onClick does nothing.
		 */
		public OnSubViewClick(View subView, int position, IFloorItemClick floorItemClick) {
			if(floorItemClick != null){
				this.mSubView = subView;
				this.mPosition = position;
				this.floorItemClick = floorItemClick;   
			}
		}
		
		@Override
		public void onClick(View v) {
			if(this.floorItemClick != null)
				this.floorItemClick.itemClick(mSubView, mPosition);			
		}		
	}

    public interface IFloorItemClick {
        public void itemClick(View view, int position);
    }

}
