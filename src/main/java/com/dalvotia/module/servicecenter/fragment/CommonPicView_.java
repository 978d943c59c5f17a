/*
 * Builds a picture view that inflates its item layout into itself and binds mPicIV. Each
 * constructor registers this object with its own notifier. onFinishInflate, called by the
 * framework after XML inflation or by build, inflates the layout once and fires the notifier,
 * which makes onViewChanged find the image. If the view is created through a constructor alone,
 * without onFinishInflate, mPicIV stays null.
 */
package com.dalvotia.module.servicecenter.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonPicView_ extends CommonPicView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommonPicView_(Context context) {
        super(context);
        init_();
    }

    public CommonPicView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * build calls onFinishInflate itself because a view made in code is not inflated from XML.
     */
    public static CommonPicView build(Context context) {
        CommonPicView_ instance = new CommonPicView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static CommonPicView build(Context context, AttributeSet attrs) {
        CommonPicView_ instance = new CommonPicView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from inflating the layout again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_common_pic, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is current only while this object registers, then the previous one is
        // restored.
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
        mPicIV = ((ImageView) hasViews.internalFindViewById(R.id.imageview_common));
    }

}
