/*
 * Builds a sub-category list item in code. The constructor registers the view on its own notifier,
 * and build calls onFinishInflate. That call inflates listitem_category_sub once and fires the
 * notifier, so onViewChanged assigns the name text, the node grid and the node layout.
 */
package com.dalvotia.module.category.view;

import android.content.Context;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Companion class that inflates the layout and assigns the annotated fields of SubView. It is created through build.
 */
public final class SubView_
    extends SubView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SubView_(Context context) {
        super(context);
        init_();
    }

    public static SubView build(Context context) {
        SubView_ instance = new SubView_(context);
        // Only this call inflates and binds a view created with new, since the framework does not
        // call onFinishInflate for it.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Repeated calls skip the inflate and notify and only run super.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_category_sub, this);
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
        // The lookup searches this view's tree; the cast to the field type is unchecked.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All three fields depend on the inflate above having attached listitem_category_sub.
        this.mNameTV = hasViews.internalFindViewById(R.id.textview_name);
        this.mNodeGV = hasViews.internalFindViewById(R.id.gridview_categorysub_node);
        this.mNodeLayout = hasViews.internalFindViewById(R.id.layout_categorysub_node);
    }

}
