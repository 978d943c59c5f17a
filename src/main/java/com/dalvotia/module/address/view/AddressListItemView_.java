/*
 * Subclass that inflates listitem_address into this view and fills the @ViewById fields and the
 * edit click handler of AddressListItemView. Construction registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate then inflates the layout once and fires that notifier,
 * which calls onViewChanged to look up each view by id. The static build methods call
 * onFinishInflate themselves, so a view created in code is ready to render when they return.
 */
package com.dalvotia.module.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressListItemView_
    extends AddressListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddressListItemView_(Context context) {
        super(context);
        init_();
    }

    public AddressListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static AddressListItemView build(Context context) {
        AddressListItemView_ instance = new AddressListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_address, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier so the static registration lands in it,
        // then restores whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AddressListItemView build(Context context, AttributeSet attrs) {
        AddressListItemView_ instance = new AddressListItemView_(context, attrs);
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
        // These lookups run after inflation, and an id that is not found in the layout leaves its
        // field null.
        mAddressEditLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.imageview_address_edit));
        mAddressDetailTV = ((TextView) hasViews.internalFindViewById(R.id.textview_address_detail));
        mAddressPhoneTV = ((TextView) hasViews.internalFindViewById(R.id.textview_address_phone));
        mAddressUnameTV = ((TextView) hasViews.internalFindViewById(R.id.textview_address_uname));
        View view_imageview_address_edit = hasViews.internalFindViewById(R.id.imageview_address_edit);
        // Clicks on the edit area are routed to viewClick in the parent class.
        if (view_imageview_address_edit!= null) {
            view_imageview_address_edit.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddressListItemView_.this.viewClick(view);
                }

            }
            );
        }
    }

}
