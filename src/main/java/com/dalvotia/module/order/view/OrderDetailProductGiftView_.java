package com.dalvotia.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * A custom view that inflates the product gift item layout into itself once and then binds mGiftIV
 * from it. build creates the view and calls onFinishInflate directly; the alreadyInflated_ flag
 * makes any later call skip inflation. The constructor registers this view as the listener of its
 * own notifier, and inflation notifies it so onViewChanged runs right after the layout is
 * attached.
 */
public final class OrderDetailProductGiftView_ extends OrderDetailProductGiftView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderDetailProductGiftView_(Context context) {
        super(context);
        init_();
    }

    public static OrderDetailProductGiftView build(Context context) {
        OrderDetailProductGiftView_ instance = new OrderDetailProductGiftView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_orderdetail_product_gift, this);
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
        mGiftIV = hasViews.internalFindViewById(R.id.imageview_product_gift);
    }

}
