/*
 * Backs a list of advertise banners: each row is an AdvertiseItem bound to the model at the same
 * position, and the count is the size of the list passed in. getItem always returns null and
 * getItemId always 0, so neither identifies a row.
 */
package com.dalvotia.module.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.module.home.model.AdvertiseModel;

import java.util.List;

public class AdvertiseAdapter extends BaseAdapter {

    private List<AdvertiseModel> advertiseModels;

    private DalvotiaActivity mActivity;

    public AdvertiseAdapter(DalvotiaActivity activity, List<AdvertiseModel> models) {
        mActivity = activity;
        advertiseModels = models;
    }

    @Override
    public int getCount() {
        return advertiseModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdvertiseItem item;
        // A recycled row is cast back to AdvertiseItem, which holds while this adapter is the only
        // producer of these rows; new rows come from AdvertiseItem_.build.
        if (convertView != null) {
            item = (AdvertiseItem) convertView;
        } else {
            item = AdvertiseItem_.build(mActivity);
        }

        item.bind(advertiseModels.get(position));
        return item;
    }
}
