/*
 * Builds the order-confirm screen on top of OrderConfirmFragment through the AndroidAnnotations
 * binding flow. onCreate registers this fragment on its own notifier, onCreateView supplies the
 * view (fragment_order_confirm unless the base class returns one), and onViewCreated fires the
 * notifier, which calls onViewChanged. That method looks up the bound fields, attaches one shared
 * click listener to the address, invoice, coupon and submit views, and only then calls
 * initViewData, so that method can rely on every field being set.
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
public final class OrderConfirmFragment_
    extends OrderConfirmFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Stays null until onCreateView runs, so any lookup before then returns null instead of
     * throwing.
     */
    private View contentView_;
    /**
     * One notifier per instance, so listeners registered for this fragment are not mixed with
     * those of other fragments.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this fragment's
        // own notifier is swapped in first and the previous one is put back after super.onCreate,
        // leaving other fragments' registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins; the layout is inflated only as a fallback, with
        // attachToRoot false because the fragment manager attaches the view to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_order_confirm, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has seen the view; this call is what triggers onViewChanged
        // and the field binding.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRootView = hasViews.internalFindViewById(R.id.root_layout);
        mScrollView = hasViews.internalFindViewById(R.id.global_container);
        mCommendEdt = hasViews.internalFindViewById(R.id.orderconfirm_beizhu_editText);
        mSubmitBtn = hasViews.internalFindViewById(R.id.orderconfirm_button_submit);
        mPointEditText = hasViews.internalFindViewById(R.id.orderconfirm_point_value);
        {
            // The four views share this one listener, which hands the clicked view on to
            // onClick(View).
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderConfirmFragment_.this.onClick(view);
                }
            };
            // Each lookup is null-checked, so a layout without one of these ids just leaves that
            // view without a listener.
            View view_orderconfirm_address = hasViews.internalFindViewById(R.id.orderconfirm_address);
            if (view_orderconfirm_address != null) {
                view_orderconfirm_address.setOnClickListener(listener);
            }
            View view_orderconfirm_invoice = hasViews.internalFindViewById(R.id.orderconfirm_invoice);
            if (view_orderconfirm_invoice != null) {
                view_orderconfirm_invoice.setOnClickListener(listener);
            }
            View view_orderconfirm_coupon = hasViews.internalFindViewById(R.id.orderconfirm_coupon);
            if (view_orderconfirm_coupon != null) {
                view_orderconfirm_coupon.setOnClickListener(listener);
            }
            // The submit button is both bound to mSubmitBtn above and given the shared listener
            // here.
            View view_orderconfirm_button_submit = hasViews.internalFindViewById(R.id.orderconfirm_button_submit);
            if (view_orderconfirm_button_submit != null) {
                view_orderconfirm_button_submit.setOnClickListener(listener);
            }
        }
        initViewData();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * Nothing is ever put into this Bundle, so build gives a fragment whose arguments are
         * empty.
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public OrderConfirmFragment build() {
            OrderConfirmFragment_ fragment_ = new OrderConfirmFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
