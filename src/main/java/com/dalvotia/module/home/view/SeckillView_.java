/*
 * Subclass of SeckillView that builds one flash-sale item in code. build creates the view and
 * calls onFinishInflate, which inflates the item layout into the view once and notifies.
 * onViewChanged then binds the product image, the name, and the current and old price, each with
 * its wrapper layout. Callers fill these fields only after build returns.
 */
package com.dalvotia.module.home.view;

import android.content.Context;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Companion class that inflates the layout and assigns the annotated fields of SeckillView. It is created through build.
 */
public final class SeckillView_
    extends SeckillView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SeckillView_(Context context) {
        super(context);
        init_();
    }

    public static SeckillView build(Context context) {
        SeckillView_ instance = new SeckillView_(context);
        // Calling onFinishInflate here inflates the layout and binds the fields, which a bare
        // constructor leaves null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated call from adding the layout's views a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The views go in as children of this view, so findViewById on this view finds them.
            inflate(getContext(), R.layout.listitem_seckill, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registering while this view's notifier is current links it as listener; the earlier
        // notifier is then restored.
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
        this.mSeckillIV = hasViews.internalFindViewById(R.id.imageview_seckill_pro);
        this.mSeckillName = hasViews.internalFindViewById(R.id.textview_seckill_name);
        // Each price has both its text and the wrapper layout bound, so the whole price row can be
        // handled apart from its text.
        this.mSeckillPriceView = hasViews.internalFindViewById(R.id.layout_column_price);
        this.mSeckillPrice = hasViews.internalFindViewById(R.id.textview_seckill_price);
        this.mSeckillObsoletePriceView = hasViews.internalFindViewById(R.id.layout_column_obsolete_price);
        this.mSeckillObsoletePrice = hasViews.internalFindViewById(R.id.textview_seckill_obsolete_price);
    }

}
