/*
 * Builds one cart row view on top of ShoppingCartItemLinearLayout with the AndroidAnnotations view
 * API. The constructor registers the row on its own notifier; build then calls onFinishInflate by
 * hand, which inflates item_shoppingcart into the row once and fires the notifier. onViewChanged
 * then assigns the row's eleven view fields and sends clicks on the delete, down, up and collect
 * buttons to viewClick.
 */
package com.dalvotia.module.shoppingcart.adapter;

import com.dalvotia.module.shoppingcart.activity.ShoppingCartActivity;
import android.util.AttributeSet;
import android.view.View;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShoppingCartItemLinearLayout_ extends ShoppingCartItemLinearLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation when onFinishInflate runs again, for example when the
     * framework calls it after inflating a layout.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShoppingCartItemLinearLayout_(ShoppingCartActivity context, ISendRequest sendRequest) {
        super(context, sendRequest);
        init_();
    }

    /**
     * Used by ShoppingCartAdapter.getView; a row made with the constructor alone has no child
     * views or bound fields until onFinishInflate runs.
     */
    public static ShoppingCartItemLinearLayout build(ShoppingCartActivity context, ISendRequest sendRequest) {
        ShoppingCartItemLinearLayout_ instance = new ShoppingCartItemLinearLayout_(context, sendRequest);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this row, so the lookups in onViewChanged find
            // them inside it.
            inflate(getContext(), R.layout.item_shoppingcart, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, whether or not this call inflated.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes the row's notifier current just long enough to register this row on it, then
        // restores the previous one.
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
        // A missing id leaves its field null; only the click wiring below checks for null.
        mNameTextView = hasViews.internalFindViewById(R.id.cart_textview_name);
        mPriceTextView = hasViews.internalFindViewById(R.id.cart_textview_price);
        mNumSelect = hasViews.internalFindViewById(R.id.numSelect);
        mXico = hasViews.internalFindViewById(R.id.cart_textview_xico);
        mUpBtn = hasViews.internalFindViewById(R.id.upBtn);
        mDownBtn = hasViews.internalFindViewById(R.id.downBtn);
        mEditText = hasViews.internalFindViewById(R.id.cart_editext);
        mImage = hasViews.internalFindViewById(R.id.cart_imageview);
        mCollectBtn = hasViews.internalFindViewById(R.id.collectBtn);
        mDeleteBtn = hasViews.internalFindViewById(R.id.deleteBtn);
        mGift = hasViews.internalFindViewById(R.id.shopping_cart_gift);
        {
            // One listener serves four buttons; viewClick gets the clicked view to tell them
            // apart.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShoppingCartItemLinearLayout_.this.viewClick(view);
                }
            };
            View view_deleteBtn = hasViews.internalFindViewById(R.id.deleteBtn);
            if (view_deleteBtn != null) {
                view_deleteBtn.setOnClickListener(listener);
            }
            View view_downBtn = hasViews.internalFindViewById(R.id.downBtn);
            if (view_downBtn != null) {
                view_downBtn.setOnClickListener(listener);
            }
            View view_upBtn = hasViews.internalFindViewById(R.id.upBtn);
            if (view_upBtn != null) {
                view_upBtn.setOnClickListener(listener);
            }
            View view_collectBtn = hasViews.internalFindViewById(R.id.collectBtn);
            if (view_collectBtn != null) {
                view_collectBtn.setOnClickListener(listener);
            }
        }
    }

}
