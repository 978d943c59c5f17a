/*
 * Builds the shopping-cart screen on top of ShoppingCartActivity with the AndroidAnnotations view
 * API. onCreate makes this activity's own notifier current, registers the activity on it, runs the
 * parent's onCreate, restores the previous notifier and then sets the cart layout. Each
 * setContentView overload fires the notifier, which calls onViewChanged. That method looks up the
 * annotated view fields, routes five clickable views to viewClick and ends with initView, so
 * initView always sees the fields already assigned.
 */
package com.dalvotia.module.shoppingcart.activity;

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
public final class ShoppingCartActivity_
    extends ShoppingCartActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only listeners registered while it was current hear this activity's
     * layout changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap keeps registration scoped: the listener call below, and anything registering
        // while super.onCreate runs, attach to this activity's notifier. The restore afterwards
        // leaves the shared current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate so the parent finishes its own setup first; this call is what
        // first triggers onViewChanged and so initView.
        setContentView(R.layout.activity_shoppingcart);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds all fields and calls initView again, so a second
        // setContentView repeats that whole setup.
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
        // The cast is unchecked: a view whose class does not match the field's type fails with
        // ClassCastException at the assignment in onViewChanged, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout gives null from findViewById, and these field assignments
        // keep that null without a check.
        applyListView = hasViews.internalFindViewById(R.id.promo_apply_rule);
        mAmtCutLayout = hasViews.internalFindViewById(R.id.layout_amt_cut);
        mCartSuiteLayout = hasViews.internalFindViewById(R.id.layout_cart_suite);
        mChooseAddressLayout = hasViews.internalFindViewById(R.id.shoppingcart_choose_address);
        mChooseAddressValue = hasViews.internalFindViewById(R.id.shoppingcart_choose_address_value);
        mCoverView = hasViews.internalFindViewById(R.id.shoppingcart_footer_view);
        mEmptyView = hasViews.internalFindViewById(R.id.cart_list_linear_empty);
        mLinearLayout = hasViews.internalFindViewById(R.id.cart_list_promo_rule);
        mLinefooter = hasViews.internalFindViewById(R.id.linefooter);
        mListView = hasViews.internalFindViewById(R.id.cart_list_listView);
        mPromoRuleTitle = hasViews.internalFindViewById(R.id.promo_rule);
        mRadioGroup = hasViews.internalFindViewById(R.id.list_apply_rule);
        mRightButtonTextView = hasViews.internalFindViewById(R.id.list_button_right);
        mScrollView = hasViews.internalFindViewById(R.id.global_container);
        mSplitView = hasViews.internalFindViewById(R.id.split_tip_tv);
        mSubmitButton = hasViews.internalFindViewById(R.id.cart_confirm);
        textAmt = hasViews.internalFindViewById(R.id.cart_textview_price_amt);
        {
            // One listener serves all five views; viewClick receives the clicked view and must
            // tell the sources apart by it.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShoppingCartActivity_.this.viewClick(view);
                }
            };
            View view_list_head_back = hasViews.internalFindViewById(R.id.list_head_back);
            if (view_list_head_back != null) {
                view_list_head_back.setOnClickListener(listener);
            }
            // This view is also stored in mRightButtonTextView above; the same holds for the
            // address row (mChooseAddressLayout) and cart_confirm (mSubmitButton).
            View view_list_button_right = hasViews.internalFindViewById(R.id.list_button_right);
            if (view_list_button_right != null) {
                view_list_button_right.setOnClickListener(listener);
            }
            View view_shoppingcart_choose_address = hasViews.internalFindViewById(R.id.shoppingcart_choose_address);
            if (view_shoppingcart_choose_address != null) {
                view_shoppingcart_choose_address.setOnClickListener(listener);
            }
            View view_cart_list_button_index = hasViews.internalFindViewById(R.id.cart_list_button_index);
            if (view_cart_list_button_index != null) {
                view_cart_list_button_index.setOnClickListener(listener);
            }
            View view_cart_confirm = hasViews.internalFindViewById(R.id.cart_confirm);
            if (view_cart_confirm != null) {
                view_cart_confirm.setOnClickListener(listener);
            }
        }
        // Comes last, once every field and click listener is in place.
        initView();
    }

}
