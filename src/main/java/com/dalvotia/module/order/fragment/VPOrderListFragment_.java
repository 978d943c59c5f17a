/*
 * Builds the virtual-goods order list screen on top of VPOrderListFragment through the
 * AndroidAnnotations binding flow. onCreate registers this fragment on its own notifier,
 * onCreateView supplies the view (fragment_vporder_list unless the base class returns one), and
 * onViewCreated fires the notifier, which calls onViewChanged. That method binds the root layout,
 * list and empty-state text, wires the left nav-bar button to viewClick, and calls initViews last
 * so it sees the bound fields.
 */
package com.dalvotia.module.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete fragment to instantiate, through builder() or new. It inflates the layout, binds the annotated
 * fields and clicks, then calls the @AfterViews methods.
 */
public final class VPOrderListFragment_
    extends VPOrderListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration lands on whichever notifier is current, so this fragment's own
        // one is swapped in around super.onCreate and the previous one put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Null until onCreateView has run, so early lookups yield null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vporder_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated; this is when the fields get bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = hasViews.internalFindViewById(R.id.layout_root);
        mOrderLV = hasViews.internalFindViewById(R.id.listview_order_list);
        mOrderEmptyTV = hasViews.internalFindViewById(R.id.textview_order_empty);
        {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // viewClick takes no view, so the listener ignores which view was clicked.
                    VPOrderListFragment_.this.viewClick();
                }
            };
            View view_navbar_left_btn = hasViews.internalFindViewById(R.id.navbar_left_btn);
            // A layout without the left button just leaves it unwired.
            if (view_navbar_left_btn != null) {
                view_navbar_left_btn.setOnClickListener(listener);
            }
        }
        initViews();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            // This Bundle stays empty, since the builder offers no way to add arguments.
            args_ = new Bundle();
        }

        public VPOrderListFragment build() {
            VPOrderListFragment_ fragment_ = new VPOrderListFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
