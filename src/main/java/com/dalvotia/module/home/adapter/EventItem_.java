/*
 * Connects EventItem to its layout: building one inflates view_event_item into the item, looks up
 * each annotated view and attaches the click handlers. The constructor registers the item as a
 * listener on its own notifier. build then calls onFinishInflate, which inflates and notifies, so
 * onViewChanged fills the view fields. Items must come from build, or have onFinishInflate run,
 * before bind is called; otherwise the fields stay null.
 */
package com.dalvotia.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventItem_
    extends EventItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes any later onFinishInflate call skip inflation and notification.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EventItem_(Context context, EventAdapter.IEventClickListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * The construction path EventAdapter uses; running onFinishInflate here is what fills the view
     * fields before bind.
     */
    public static EventItem build(Context context, EventAdapter.IEventClickListener listener) {
        EventItem_ instance = new EventItem_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_event_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call runs on every invocation, including later ones the flag skips.
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only long enough to register this instance, then the previous
        // one is restored. Registration therefore lands on this item's own notifier and leaves the
        // prior current notifier in place.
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
        // Fields are assigned from the inflated tree; an id not found leaves its field null, and
        // the click hookups below are skipped when their view is absent.
        orignalPrice_rmb_left = ((TextView) hasViews.internalFindViewById(R.id.event_item_orignalPrice_rmb_left));
        currentPrice_rmb_left = ((TextView) hasViews.internalFindViewById(R.id.event_item_currentPrice_rmb_left));
        eventView_left = ((LinearLayout) hasViews.internalFindViewById(R.id.event_item_left));
        currentPrice_left = ((TextView) hasViews.internalFindViewById(R.id.event_item_currentPrice_left));
        orignalPrice_right = ((TextView) hasViews.internalFindViewById(R.id.event_item_orignalPrice_right));
        orignalPrice_left = ((TextView) hasViews.internalFindViewById(R.id.event_item_orignalPrice_left));
        imageView_right = ((ImageView) hasViews.internalFindViewById(R.id.event_item_image_right));
        orignalPrice_rmb_right = ((TextView) hasViews.internalFindViewById(R.id.event_item_orignalPrice_rmb_right));
        imageView_left = ((ImageView) hasViews.internalFindViewById(R.id.event_item_image_left));
        caption_left = ((TextView) hasViews.internalFindViewById(R.id.event_item_caption_left));
        caption_right = ((TextView) hasViews.internalFindViewById(R.id.event_item_caption_right));
        currentPrice_right = ((TextView) hasViews.internalFindViewById(R.id.event_item_currentPrice_right));
        currentPrice_rmb_right = ((TextView) hasViews.internalFindViewById(R.id.event_item_currentPrice_rmb_right));
        eventView_right = ((LinearLayout) hasViews.internalFindViewById(R.id.event_item_right));
        // Both card roots forward to viewClick, which tells them apart by view id.
        View view = hasViews.internalFindViewById(R.id.event_item_left);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    EventItem_.this.viewClick(view);
                }
            });
        }
        view = hasViews.internalFindViewById(R.id.event_item_right);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    EventItem_.this.viewClick(view);
                }
            });
        }
    }

}
