/*
 * Builds the confirm screen on top of OrderQiangConfirmFragment through the AndroidAnnotations
 * binding flow. onCreate registers this fragment on its own notifier, onCreateView supplies the
 * view (fragment_qiang_order_confirm unless the base class returns one), and onViewCreated fires
 * the notifier, which calls onViewChanged. That method binds seven fields, sets no click
 * listeners, and calls init() last so it runs with the fields in place.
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
public final class OrderQiangConfirmFragment_
    extends OrderQiangConfirmFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration targets the current static notifier, so this fragment's own notifier is
        // made current just for super.onCreate and the previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, leaving the attaching to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_qiang_order_confirm, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has handled the view; this triggers onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRootView = hasViews.internalFindViewById(R.id.root_layout);
        countDownText = hasViews.internalFindViewById(R.id.item_countDown);
        mOrderSubmitBtn = hasViews.internalFindViewById(R.id.orderqiangconfirm_button_submit);
        // This field is looked up by the id orderconfirm_address, so the layout must carry that id
        // for it to be bound.
        orderqiangconfirmAddress = hasViews.internalFindViewById(R.id.orderconfirm_address);
        remarkEditText = hasViews.internalFindViewById(R.id.orderqiangconfirm_beizhu_editText);
        shipTypeField = hasViews.internalFindViewById(R.id.orderqiangconfirm_ship_type);
        textViewAmt = hasViews.internalFindViewById(R.id.orderconfirm_amt_value);
        // Called after all seven lookups; any id missing from the layout leaves its field null.
        init();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * No arguments are ever added, so the built fragment gets an empty Bundle.
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public OrderQiangConfirmFragment build() {
            OrderQiangConfirmFragment_ fragment_ = new OrderQiangConfirmFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
