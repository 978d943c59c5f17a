/*
 * Builds OrderDetailLogisticView instances that inflate listitem_orderdetail_order_flow into
 * themselves and then bind the three @ViewById fields. Each constructor registers the instance
 * with its own notifier. onFinishInflate inflates the layout and fires that notifier, which calls
 * onViewChanged to look up the views. The build methods call onFinishInflate directly, so views
 * made in code get the same setup as views inflated from XML.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.view.View;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailLogisticView_ extends OrderDetailLogisticView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call, for example one from build and one from the framework,
     * from inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderDetailLogisticView_(Context context) {
        super(context);
        init_();
    }

    public OrderDetailLogisticView_(Context context, AttributeSet attrs) {
        super(context,attrs);
        init_();
    }

    public static OrderDetailLogisticView build(Context context) {
        OrderDetailLogisticView_ instance = new OrderDetailLogisticView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_orderdetail_order_flow, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call adds this view to it, then
        // restores the notifier that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static OrderDetailLogisticView build(Context context, AttributeSet attrs) {
        OrderDetailLogisticView_ instance = new OrderDetailLogisticView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the caller expects a different type than the view with that id, a
        // ClassCastException follows at the assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mFlowTimeDotIV = ((ImageView) hasViews.internalFindViewById(R.id.imageview_orderdetail_flow_timedot));
        mFlowTimeTV = ((TextView) hasViews.internalFindViewById(R.id.textview_orderdetail_flow_time));
        mFlowContentTV = ((TextView) hasViews.internalFindViewById(R.id.textvie_orderdetail_flow_content));
    }

}
