/*
 * Hooks AdvertiseActivity into AndroidAnnotations binding. onCreate registers this activity with
 * its own notifier around super.onCreate and then sets activity_advertise. Any setContentView
 * overload fires the notifier, so onViewChanged binds the pager and the go text, routes clicks on
 * that text to viewClick, and then runs initViews.
 */
package com.dalvotia.module.advertise.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete activity to register and start. It sets the layout, binds the annotated fields and clicks, then calls the @AfterViews methods.
 */
public final class AdvertiseActivity_
    extends AdvertiseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made during super.onCreate go to this activity's notifier. The previous
        // notifier comes back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the superclass's onCreate, so binding and initViews happen only once it has
        // returned.
        setContentView(R.layout.activity_advertise);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after the layout is installed. Calling setContentView again would rebind
        // fields, add a fresh listener and rerun initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so a mismatched view type fails at the assignment in onViewChanged
        // rather than here. An id that is not in the layout returns null.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both ids are read into fields first, and any that is missing leaves its field null.
        this.mActVP = hasViews.internalFindViewById(R.id.viewpager_advertise);
        this.mGoTV = hasViews.internalFindViewById(R.id.textview_advertise_go);
        {
            // The go text is looked up again for its listener, and the clicked view is passed on
            // to viewClick.
            View view = hasViews.internalFindViewById(R.id.textview_advertise_go);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdvertiseActivity_.this.viewClick(view);
                    }
                });
            }
        }
        // Runs after both fields and the listener are set.
        initViews();
    }

}
