/*
 * Builds the filter category row in code. build creates the view and calls onFinishInflate, which
 * inflates item_filtercategory into it once and then notifies onViewChanged to look up the name
 * and count views. The constructor registers the row with its own notifier, so the notification
 * reaches this instance.
 */
package com.dalvotia.module.search.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilterCategoryItemLinearLayout_ extends FilterCategoryItemLinearLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from inflating the children again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FilterCategoryItemLinearLayout_(Context context) {
        super(context);
        init_();
    }

    public static FilterCategoryItemLinearLayout build(Context context) {
        FilterCategoryItemLinearLayout_ instance = new FilterCategoryItemLinearLayout_(context);
        // A view created in code gets no onFinishInflate from the framework, so build calls it.
        // Without this the fields stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this view itself.
            inflate(getContext(), R.layout.item_filtercategory, this);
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
        // Both fields are null until inflation has run.
        mName = hasViews.internalFindViewById(R.id.filter_item_name);
        mNum = hasViews.internalFindViewById(R.id.filter_item_num);
    }

}
