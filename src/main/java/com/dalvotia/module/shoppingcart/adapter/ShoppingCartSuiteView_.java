/*
 * Builds one suite row on top of ShoppingCartSuiteView: build constructs the view and calls
 * onFinishInflate, which inflates listitem_shoppingcart_suite into it once and fires the notifier.
 * onViewChanged then assigns the product container, the count and price texts and the delete view.
 */
package com.dalvotia.module.shoppingcart.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShoppingCartSuiteView_ extends ShoppingCartSuiteView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so a later onFinishInflate call skips inflating again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShoppingCartSuiteView_(Context context) {
        super(context);
        init_();
    }

    public static ShoppingCartSuiteView build(Context context) {
        ShoppingCartSuiteView_ instance = new ShoppingCartSuiteView_(context);
        // Needed because the view is made in code; until this runs, no field is assigned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_shoppingcart_suite, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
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
        mCartSuiteProductLayout = hasViews.internalFindViewById(R.id.layout_cart_suite_product);
        mCartSuiteMountTV = hasViews.internalFindViewById(R.id.textview_cart_suite_mount);
        mCartSuitePriceTV = hasViews.internalFindViewById(R.id.textview_cart_suite_price);
        // Only stored here; no click listener is attached to it in this class.
        mDeleteIV = hasViews.internalFindViewById(R.id.deleteBtn);
    }

}
