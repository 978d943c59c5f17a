/*
 * Pages category banners, with each page rendered by a BannerView that is recycled through
 * convertView. When infinite looping is on and there is data, getCount reports Integer.MAX_VALUE
 * and getPosition wraps each pager position back into the list with a modulo. Looping is off after
 * construction and is switched on through the chainable setInfiniteLoop.
 */
package com.dalvotia.module.category.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.common.util.ListUtils;
import com.dalvotia.commonmodule.model.category.CategoryBanner;
import com.dalvotia.module.category.view.BannerView;
import com.dalvotia.module.category.view.BannerView_;
import com.dalvotia.viewlib.autoscroll.RecyclingPagerAdapter;

import java.util.List;

/**
 * banner广告轮播
 *
 */
public class BannerAdapter extends RecyclingPagerAdapter {
    private Context mContext;
    private List<CategoryBanner> mData;
    /**
     * Decides whether getCount reports the real size or Integer.MAX_VALUE.
     */
    private boolean isInfiniteLoop = false;

    public BannerAdapter(Context context, List<CategoryBanner> data) {
        this.mContext = context;
        this.mData = data;
        this.isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        int size = isInfiniteLoop && ListUtils.getSize(mData) > 0 ? Integer.MAX_VALUE : ListUtils.getSize(mData);
        return size;
    }

    /**
     * Get position of item in adapter based on position of item in child view */
    private int getPosition(int position) {
        int dataSize = ListUtils.getSize(mData);
        if (dataSize > 0) {
            // With 3 banners in loop mode, pager position 7 maps to 7 % 3 = 1, the second banner;
            // without looping the position is used as is.
            int pos = isInfiniteLoop ? position % dataSize : position;
            position = pos;
        } else {
            position = 0;
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
    	CategoryBanner data = mData.get(getPosition(position));
        BannerView bannerView = null;
        if (convertView == null) {
        	bannerView = BannerView_.build(mContext);
        } else {
        	// A recycled page is assumed to be a BannerView, since this adapter only ever returns
        	// BannerView instances.
        	bannerView = (BannerView)convertView;
        }
        
        bannerView.renderView(data);
        return bannerView;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public BannerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
    
}
