/*
 * Builds one AdvertiseItem view per advertise model and wires each to report clicks with its
 * index. setData stores the list, and getViews rebuilds every view on each call. It reuses the
 * same List object, so views returned by an earlier call are cleared out of that list by the next
 * one. Clicks reach the IAdvertiseItemClick that was set when getViews ran.
 */
package com.dalvotia.module.home.helper;

import android.content.Context;
import android.view.View;

import com.dalvotia.common.util.ListUtils;
import com.dalvotia.module.home.adapter.AdvertiseItem;
import com.dalvotia.module.home.adapter.AdvertiseItem_;
import com.dalvotia.module.home.model.AdvertiseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告视图挂载
 *
 */
public class AdvertiseMounter {

    public interface IAdvertiseItemClick {
        public void itemClick(View view, int position);
    }

    private IAdvertiseItemClick mAdvertiseItemClick;

    private Context mContext;

    private List<AdvertiseModel> mAdvertiseModelList;

    /**
     * This list is returned directly, so callers hold the same list and see it change on the next
     * getViews.
     */
    private List<View> mViews = new ArrayList<View>();

    public AdvertiseMounter(Context context) {
        this.mContext = context;
    }

    public void setItemClick(IAdvertiseItemClick advertiseItemClick) {
        mAdvertiseItemClick = advertiseItemClick;
    }

    public void setData(List<AdvertiseModel> advertiseModelList) {
        this.mAdvertiseModelList = advertiseModelList;
    }

    public List<View> getViews() {
        if (mViews == null) {
            mViews = new ArrayList<View>();
        } else {
            mViews.clear();
        }
        // Null or empty data, as ListUtils reports it, yields an empty view list.
        if (!ListUtils.isEmpty(mAdvertiseModelList)) {
            int index = 0;
            for (AdvertiseModel item : mAdvertiseModelList) {
                AdvertiseItem view = AdvertiseItem_.build(mContext);
                view.bind(item);
                // The callback is captured here, so a later setItemClick does not reach views
                // already built.
                view.setOnClickListener(new OnSubViewClick(view, index, mAdvertiseItemClick));

                mViews.add(view);
                index++;
            }
        }
        return mViews;
    }

    private class OnSubViewClick implements View.OnClickListener {

        private View subView;
        private int position;
        private IAdvertiseItemClick mAdvertiseItemClick;

        public OnSubViewClick(View view, int position, IAdvertiseItemClick advertiseItemClick) {
            // With a null callback nothing is stored, and onClick then does nothing.
            if (advertiseItemClick != null) {
                this.subView = view;
                this.position = position;
                this.mAdvertiseItemClick = advertiseItemClick;
            }
        }

        @Override
        public void onClick(View v) {
            if (mAdvertiseItemClick != null) {
                mAdvertiseItemClick.itemClick(subView, position);
            }
        }

    }

}
