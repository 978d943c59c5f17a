/*
 * Subclass that inflates listitem_address_pick into this view and fills the text and check-mark
 * fields of AddressPickItemView. Each instance registers itself with its own OnViewChangedNotifier
 * when it is constructed. onFinishInflate inflates the layout once and fires that notifier, whose
 * onViewChanged looks up both views by id. The build methods call onFinishInflate directly, so a
 * view made in code has its fields set when they return.
 */
package com.dalvotia.module.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressPickItemView_
    extends AddressPickItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so that repeated onFinishInflate calls do not add the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddressPickItemView_(Context context) {
        super(context);
        init_();
    }

    public AddressPickItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static AddressPickItemView build(Context context) {
        AddressPickItemView_ instance = new AddressPickItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_address_pick, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration call, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AddressPickItemView build(Context context, AttributeSet attrs) {
        AddressPickItemView_ instance = new AddressPickItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation; the render methods need both fields to be non-null.
        mAddressPickedIV = ((ImageView) hasViews.internalFindViewById(R.id.imageview_address_picked));
        mAddressTV = ((TextView) hasViews.internalFindViewById(R.id.textview_address_pick));
    }

}
