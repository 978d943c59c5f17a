/*
 * Builds a share-order list item in code. The constructor registers the view on its own notifier,
 * and build calls onFinishInflate. That call inflates item_share_order once and fires the
 * notifier, so onViewChanged assigns imageView and orderTitle and routes clicks on the evaluate
 * button to viewClick.
 */
package com.dalvotia.module.evaluate.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareOrderItem_ extends ShareOrderItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShareOrderItem_(Context context) {
        super(context);
        init_();
    }

    public static ShareOrderItem build(Context context) {
        ShareOrderItem_ instance = new ShareOrderItem_(context);
        // A view made with new is never inflated from XML, so this call is what inflates and binds
        // it.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Repeated calls skip the inflate and keep the existing listener; super runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_share_order, this);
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
        imageView = hasViews.internalFindViewById(R.id.share_order_pic);
        orderTitle = hasViews.internalFindViewById(R.id.share_order_name);
        {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // viewClick takes no argument, so the handler does not know which view was
                    // tapped; only one button is wired.
                    ShareOrderItem_.this.viewClick();
                }
            };
            View view_share_order_evaluate_btn = hasViews.internalFindViewById(R.id.share_order_evaluate_btn);
            // Without this id in the layout, taps on the item do nothing.
            if (view_share_order_evaluate_btn != null) {
                view_share_order_evaluate_btn.setOnClickListener(listener);
            }
        }
    }

}
