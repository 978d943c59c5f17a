/*
 * Subclass of IconItem that builds a shortcut icon view in code. build creates the view and runs
 * onFinishInflate, which inflates the shortcut layout into it once and then notifies. The notifier
 * calls onViewChanged, which binds the image and the title. Nothing else runs after binding.
 */
package com.dalvotia.module.home.adapter;

import android.content.Context;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Companion class that inflates the layout and assigns the annotated fields of IconItem. It is created through build.
 */
public final class IconItem_
    extends IconItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IconItem_(Context context) {
        super(context);
        init_();
    }

    public static IconItem build(Context context) {
        IconItem_ instance = new IconItem_(context);
        // Without this call the layout would not be inflated and both fields would stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guarded by the flag, so a later onFinishInflate skips inflating and only calls the
        // parent.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_shortcut, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration happens while this view's notifier is current; the prior notifier is
        // restored at once.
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
        // An id absent from the shortcut layout leaves its field null.
        this.imageView = hasViews.internalFindViewById(R.id.shortcut_img);
        this.title = hasViews.internalFindViewById(R.id.shortcut_title);
    }

}
