/*
 * Builds a brand list item in code. The constructor registers the view on its own notifier, and
 * build then calls onFinishInflate. That call inflates listitem_category_brand into the view once
 * and fires the notifier, so onViewChanged assigns mBrandIV.
 */
package com.dalvotia.module.category.view;

import android.content.Context;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Companion class that inflates the layout and assigns the annotated fields of BrandView. It is created through build.
 */
public final class BrandView_
    extends BrandView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BrandView_(Context context) {
        super(context);
        init_();
    }

    public static BrandView build(Context context) {
        BrandView_ instance = new BrandView_(context);
        // The view is created in code, not from XML, so the inflate and binding happen only
        // through this explicit call.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates at most once, even if the framework calls this again; super runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_category_brand, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration happens in the constructor, before any inflate, so the first
        // onFinishInflate already has a listener to notify; the previous notifier is restored at
        // once.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The lookup covers this view and its inflated children; a missing id gives null.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.mBrandIV = hasViews.internalFindViewById(R.id.imageview_brand);
    }

}
