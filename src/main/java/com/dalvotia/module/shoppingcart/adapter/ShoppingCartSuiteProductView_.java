/*
 * Builds one product view inside a suite on top of ShoppingCartSuiteProductView. build makes the
 * view, then onFinishInflate inflates listitem_shoppingcart_suite_product into it once and fires
 * the view's notifier. Its onViewChanged assigns five fields: thumbnail, name, price, gift and
 * xico. No click listeners are set here.
 */
package com.dalvotia.module.shoppingcart.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShoppingCartSuiteProductView_ extends ShoppingCartSuiteProductView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a repeated onFinishInflate from inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShoppingCartSuiteProductView_(Context context) {
        super(context);
        init_();
    }

    public static ShoppingCartSuiteProductView build(Context context) {
        ShoppingCartSuiteProductView_ instance = new ShoppingCartSuiteProductView_(context);
        // Called by hand because the view is created in code, not from XML; without it the fields
        // stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_shoppingcart_suite_product, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier only, leaving the previous current notifier in
        // place.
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
        mThumbIV = hasViews.internalFindViewById(R.id.cart_imageview);
        mNameTV = hasViews.internalFindViewById(R.id.cart_textview_name);
        mPriceTV = hasViews.internalFindViewById(R.id.cart_textview_price);
        mGiftTV = hasViews.internalFindViewById(R.id.shopping_cart_gift);
        mXicoTV = hasViews.internalFindViewById(R.id.cart_textview_xico);
    }

}
