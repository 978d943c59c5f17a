/*
 * Builds the filter attribute row in code. build creates the view and calls onFinishInflate, which
 * inflates item_filter_attr into it once and then notifies onViewChanged to look up the name,
 * option text and image views. The constructor registers the row with its own notifier, so that
 * notification reaches this instance.
 */
package com.dalvotia.module.search.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttributeHolderLinearLayout_ extends AttributeHolderLinearLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from inflating the children again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AttributeHolderLinearLayout_(Context context) {
        super(context);
        init_();
    }

    public static AttributeHolderLinearLayout build(Context context) {
        AttributeHolderLinearLayout_ instance = new AttributeHolderLinearLayout_(context);
        // A view created in code gets no onFinishInflate from the framework, so build calls it.
        // Without this the fields stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this view instead of creating a separate root.
            inflate(getContext(), R.layout.item_filter_attr, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current notifier, so this view's notifier is swapped in only
        // for the register call.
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
        // Filled only after inflation. Before build finishes, these fields are null.
        mAttributeName = hasViews.internalFindViewById(R.id.filterattr_textview_attr);
        mOptionDesc = hasViews.internalFindViewById(R.id.filterattr_textview_option);
        mAttributeImage = hasViews.internalFindViewById(R.id.filter_attr_img);
    }

}
