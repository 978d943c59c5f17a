/*
 * Builds seckill product views from a list of product models and can append a trailing "more"
 * view. getViews rebuilds all views on each call into the same reused list. It makes one
 * SeckillView per product, with the product's index as its click position. It then adds a
 * SeckillMoreView when the H5 flag is on and there are more than five products. Click callbacks
 * are bound when the views are built, so setItemClick must come before getViews.
 */
package com.dalvotia.module.home.helper;

import android.content.Context;
import android.view.View;

import com.dalvotia.common.util.ListUtils;
import com.dalvotia.module.home.model.SeckillModel;
import com.dalvotia.module.home.view.SeckillMoreView;
import com.dalvotia.module.home.view.SeckillMoreView_;
import com.dalvotia.module.home.view.SeckillView;
import com.dalvotia.module.home.view.SeckillView_;

import java.util.ArrayList;
import java.util.List;

public class SeckillMounter {

    public interface ISeckillItemClick {
        public void itemClick(View view, int position);
    }

    private ISeckillItemClick mSeckillItemClick;

    private Context mContext;

    private List<SeckillModel.SeckillProductModel> mSeckillList;

    private List<View> mViews = new ArrayList<View>();
    
    /**
     * Off by default. It must be set through setmIsH5Ok before getViews for the extra view to be
     * added.
     */
    private boolean mIsH5Ok = false;
    
    public SeckillMounter(Context context) {
        this.mContext = context;
    }

    public void setItemClick(ISeckillItemClick seckillItemClick) {
        mSeckillItemClick = seckillItemClick;
    }

    public void setData(List<SeckillModel.SeckillProductModel> seckillList) {
        this.mSeckillList = seckillList;
    }

    public List<View> getViews() {
        if (mViews == null) {
            mViews = new ArrayList<View>();
        } else {
            mViews.clear();
        }
        if (!ListUtils.isEmpty(mSeckillList)) {
            int index = 0;
            for (SeckillModel.SeckillProductModel item : mSeckillList) {
                SeckillView view = SeckillView_.build(mContext);
                view.renderView(item);
                view.setOnClickListener(new OnSubViewClick(view, index, mSeckillItemClick));
                mViews.add(view);
                index++;
            }
        }
        // Example: six products with the flag on give six product views plus one more view;
        // exactly five products give no extra view.
        if (ismIsH5Ok() && mSeckillList != null && mSeckillList.size() > 5) {
            SeckillMoreView view = SeckillMoreView_.build(mContext);
            // The more view reports a position equal to the product count, one past the last
            // product index, so a handler can tell it apart (six products give position 6).
            view.setOnClickListener(new OnSubViewClick(view, mSeckillList.size(), mSeckillItemClick));
            mViews.add(view);
        }
        return mViews;
    }

    private class OnSubViewClick implements View.OnClickListener {

        private View mSubView;
        private int mPosition;
        private ISeckillItemClick seckillItemClick;

        public OnSubViewClick(View view, int position, ISeckillItemClick seckillItemClick) {
            // A null callback leaves the fields unset, so clicks are ignored.
            if (seckillItemClick != null) {
                this.mSubView = view;
                this.mPosition = position;
                this.seckillItemClick = seckillItemClick;
            }
        }

        @Override
        public void onClick(View v) {
            if (seckillItemClick != null) {
                seckillItemClick.itemClick(mSubView, mPosition);
            }
        }

    }

    public boolean ismIsH5Ok() {
        return mIsH5Ok;
    }

    public void setmIsH5Ok(boolean mIsH5Ok) {
        this.mIsH5Ok = mIsH5Ok;
    }
}
