/*
 * Turns an after-sale request's log entries into inflated rows, one per entry in list order, each
 * with its content, time and a dot image; the caller adds the returned views to its own layout.
 */
package com.dalvotia.module.servicecenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.commonmodule.model.postsale.PostSaleRequestModel;
import com.dalvotia.module.servicecenter.activity.PostSaleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the rows of an after-sale request's log, newest first as given; the first row's dot is the active one.
 */
public class PostSaleLogisticMounter {
    /**
     * Used only as the context for inflating.
     */
    private final PostSaleActivity mActivity;
    private final List<PostSaleRequestModel.LogModel> mLogs;

    public PostSaleLogisticMounter(PostSaleActivity activity, List<PostSaleRequestModel.LogModel> logs) {
        mActivity = activity;
        mLogs = logs;
    }

    public List<View> getViews() {
        List<View> views = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // For three logs, the first row is built while views is still empty and gets the active
        // dot; the other two get the inactive one. An empty list gives an empty result.
        for (PostSaleRequestModel.LogModel log : mLogs) {
            // Inflated with no parent, so the row root's own layout parameters are not applied
            // until the caller adds it.
            View row = inflater.inflate(R.layout.listitem_orderdetail_order_flow, null);
            ((TextView) row.findViewById(R.id.textvie_orderdetail_flow_content)).setText(log.getContent());
            ((TextView) row.findViewById(R.id.textview_orderdetail_flow_time)).setText(log.getLogTime());
            ((ImageView) row.findViewById(R.id.imageview_orderdetail_flow_timedot)).setImageResource(
                    views.isEmpty() ? R.drawable.xmlbg_logistic_active : R.drawable.xmlbg_logistic_unactive);
            views.add(row);
        }
        return views;
    }
}
