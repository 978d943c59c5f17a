/*
 * Lays event models out two per row. Row i shows models 2i and 2i+1 in one EventItem, and the
 * right half is left empty when the list length is odd.
 */
package com.dalvotia.module.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.module.home.model.EventModel;
import com.dalvotia.module.home.model.ModuleInfo;

import java.util.List;

public class EventAdapter extends BaseAdapter {

    private List<EventModel> mEventModels;
    private DalvotiaActivity mActivity;
    private IEventClickListener mClickListener;

    /**
     * Items keep the listener they were built with, so it must be set before rows are created to
     * reach them.
     */
    public void setClickListener(IEventClickListener listener) {
        mClickListener = listener;
    }

    public EventAdapter(DalvotiaActivity activity, List<EventModel> models) {
        mActivity = activity;
        mEventModels = models;

    }

    public interface IEventClickListener {
        void click(View view, ModuleInfo moduleInfo);
    }

    @Override
    public int getCount() {
        // Rounds up: 5 models give 2 full rows plus 1, so 3 rows.
        return mEventModels.size() % 2 == 0 ? mEventModels.size() / 2 : mEventModels.size() / 2 + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        EventItem item;
        if (convertView != null) {
            item = (EventItem) convertView;
        } else {
            item = EventItem_.build(mActivity, mClickListener);
        }

        // With 5 models, row 2 needs 6 but has 5, so only model 4 is bound on the left; row 1
        // binds models 2 and 3.
        if (mEventModels.size() < (i + 1) * 2) {
            item.bind(mEventModels.get(i * 2), null);
        } else {
            item.bind(mEventModels.get(i * 2), mEventModels.get(i * 2 + 1));
        }

        return item;
    }


}
