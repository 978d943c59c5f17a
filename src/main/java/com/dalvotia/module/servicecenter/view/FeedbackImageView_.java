/*
 * Builds a feedback image item that inflates its layout into itself and binds mIV. Each
 * constructor registers this object with its own notifier. onFinishInflate, run by the framework
 * after XML inflation or by build, inflates the layout once and fires the notifier, which makes
 * onViewChanged find the image. An instance made by a constructor alone leaves mIV null until
 * onFinishInflate runs.
 */
package com.dalvotia.module.servicecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackImageView_ extends FeedbackImageView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FeedbackImageView_(Context context) {
        super(context);
        init_();
    }

    public FeedbackImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Views made in code are not inflated from XML, so build calls onFinishInflate to inflate and
     * bind.
     */
    public static FeedbackImageView build(Context context) {
        FeedbackImageView_ instance = new FeedbackImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FeedbackImageView build(Context context, AttributeSet attrs) {
        FeedbackImageView_ instance = new FeedbackImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a repeated onFinishInflate from adding the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_feedback_image, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Only the registration happens while this notifier is current; the previous notifier is
        // restored right after.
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
        mIV = ((ImageView) hasViews.internalFindViewById(R.id.imageview_feedback));
    }

}
