/*
 * Builds a home floor list item that inflates listitem_home_floor into itself and keeps five of
 * its views in fields: the holder and title layouts, the bottom view and two title texts.
 * Construction registers the view on its own notifier. The onFinishInflate that build calls
 * inflates once and notifies, so onViewChanged fills the fields.
 */
package com.dalvotia.module.homenew.view;

import android.content.Context;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Companion class that inflates the layout and assigns the annotated fields of HomeFloorView. It is created through build.
 */
public final class HomeFloorView_
    extends HomeFloorView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stays true after the first inflate, so repeated onFinishInflate calls skip inflating and
     * rebinding.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeFloorView_(Context context) {
        super(context);
        init_();
    }

    public static HomeFloorView build(Context context) {
        HomeFloorView_ instance = new HomeFloorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_home_floor, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after binding, so any onFinishInflate higher in the class chain sees the five
        // fields set.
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
        // A field is null when the layout lacks its id.
        this.mFloorHolderLayout = hasViews.internalFindViewById(R.id.layout_floor_holder);
        this.mFloorBottomView = hasViews.internalFindViewById(R.id.view_floor_bottom);
        this.mFloorTitleLayout = hasViews.internalFindViewById(R.id.layout_floor_title);
        this.mFloorTitleMainTV = hasViews.internalFindViewById(R.id.textview_floor_title_main);
        this.mFloorTitleSubTV = hasViews.internalFindViewById(R.id.textview_floor_title_sub);
    }

}
