/*
 * A custom view that inflates the order VP entry layout into itself once. build creates the view
 * and calls onFinishInflate directly, and the alreadyInflated_ flag makes any later call skip
 * inflation. Registration in the constructor makes inflation call onViewChanged, which binds no
 * fields here.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderListItemVPView_ extends OrderListItemVPView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderListItemVPView_(Context context) {
        super(context);
        init_();
    }

    public static OrderListItemVPView build(Context context) {
        OrderListItemVPView_ instance = new OrderListItemVPView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_order_vp_entry, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped in only for the registration and then restored,
        // so the listener lands on this view's own notifier and no other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

    }

}
