/*
 * Subclass of SeckillMoreView that builds the "more" item of the flash-sale strip in code. build
 * creates the view and calls onFinishInflate, which inflates its layout into the view once and
 * notifies. onViewChanged binds nothing, so the view only shows its layout.
 */
package com.dalvotia.module.home.view;

import android.content.Context;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Companion class that inflates the layout and assigns the annotated fields of SeckillMoreView. It is created through build.
 */
public final class SeckillMoreView_
    extends SeckillMoreView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SeckillMoreView_(Context context) {
        super(context);
        init_();
    }

    public static SeckillMoreView build(Context context) {
        SeckillMoreView_ instance = new SeckillMoreView_(context);
        // build is the way to get a filled view; a bare constructor leaves the layout uninflated.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen only once, however often onFinishInflate runs.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_seckill_more, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is current only during registration, after which the previous one
        // is back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * The callback is empty: no views are looked up after inflation.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
    }

}
