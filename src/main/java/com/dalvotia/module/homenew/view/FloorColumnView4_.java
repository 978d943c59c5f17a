/*
 * Builds a floor view that inflates layout_home_floor_template_3_2 into itself and hands clicks on
 * its four column slots to viewClick. build creates the view, whose constructor registers it on
 * its own notifier, and then calls onFinishInflate. That call inflates once and notifies, and
 * onViewChanged responds by storing the four slot views and attaching one click listener to each
 * present slot.
 */
package com.dalvotia.module.homenew.view;

import android.content.Context;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Companion class that inflates the layout and assigns the annotated fields of FloorColumnView4. It is created through build.
 */
public final class FloorColumnView4_
    extends FloorColumnView4
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating the layout into this view and binding the slots more
     * than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FloorColumnView4_(Context context) {
        super(context);
        // Runs once super(context) has returned, so the superclass constructor cannot see any
        // bound slot.
        init_();
    }

    public static FloorColumnView4 build(Context context) {
        FloorColumnView4_ instance = new FloorColumnView4_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_home_floor_template_3_2, this);
            // Notifying before super.onFinishInflate means any superclass onFinishInflate already
            // has the four slot fields filled.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current, so it can be restored and
        // registration stays limited to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrongly typed view throws ClassCastException at the field
        // assignment, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.mColumnLoc1Layout = hasViews.internalFindViewById(R.id.layout_floor_column_loc1);
        this.mColumnLoc2Layout = hasViews.internalFindViewById(R.id.layout_floor_column_loc2);
        this.mColumnLoc3Layout = hasViews.internalFindViewById(R.id.layout_floor_column_loc3);
        this.mColumnLoc4Layout = hasViews.internalFindViewById(R.id.layout_floor_column_loc4);
        {
            View view = hasViews.internalFindViewById(R.id.layout_floor_column_loc1);
            // Skipping null keeps a layout without this slot from failing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // viewClick receives the tapped slot view and can tell the slots apart by
                        // it.
                        FloorColumnView4_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_floor_column_loc2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FloorColumnView4_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_floor_column_loc3);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FloorColumnView4_.this.viewClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_floor_column_loc4);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FloorColumnView4_.this.viewClick(view);
                    }
                });
            }
        }
    }

}
