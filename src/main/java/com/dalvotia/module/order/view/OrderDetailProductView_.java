/*
 * Inflates and binds OrderDetailProductView by subclassing it: it inflates the row layout into
 * itself, looks up each child view and wires the evaluate link's click. The constructors register
 * the instance with its own OnViewChangedNotifier. onFinishInflate then inflates the layout once
 * and fires that notifier, which calls onViewChanged to fill the parent's fields. Both build
 * factories run these steps in that order, so a row they return is ready for renderViews.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailProductView_ extends OrderDetailProductView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, because onFinishInflate runs from build and also when the
     * framework finishes inflating this view from XML.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderDetailProductView_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public OrderDetailProductView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        init_();
    }

    /**
     * Calling onFinishInflate by hand is what inflates and binds a row made in code; without it
     * every field stays null and renderViews would fail on its first view.
     */
    public static OrderDetailProductView build(Context context)
    {
        OrderDetailProductView_ instance = new OrderDetailProductView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // The layout's children are added with this view as their parent, and only after this
            // line can the lookups in onViewChanged find them.
            inflate(getContext(), R.layout.listitem_orderdetail_order_product, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super call runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_()
    {
        // Registration goes to whichever notifier is current, so this instance's own notifier is
        // made current, the listener is registered, and the previous notifier is restored so other
        // views' registrations stay apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static OrderDetailProductView build(Context context, AttributeSet attrs) {
        OrderDetailProductView_ instance = new OrderDetailProductView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's chosen type is trusted, and a mismatch surfaces as a
        // ClassCastException where the result is used.
        return (T) findViewById(id);
    }

    /**
     * Runs when the notifier fires after inflation and assigns every bound field; an id missing
     * from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews)
    {
        mProductCountTV = ((TextView)hasViews.internalFindViewById(R.id.textview_orderdetail_pruduct_count));
        mProductGiftLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_orderdetail_product_gift));
        mProductNameTV = ((TextView)hasViews.internalFindViewById(R.id.textview_orderdetail_product_name));
        mProductEvaluateTV = ((TextView)hasViews.internalFindViewById(R.id.textview_orderdetail_product_evaluate));
        mProductGiftsLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.layout_orderdetail_product_gifts));
        mProductPriceTV = ((TextView)hasViews.internalFindViewById(R.id.textview_orderdetail_pruduct_price));
        mProductIV = ((ImageView)hasViews.internalFindViewById(R.id.imageview_orderdetail_product));
        View view = hasViews.internalFindViewById(R.id.textview_orderdetail_product_evaluate);
        // Sends evaluate link taps to viewClick; nothing is wired when that view is absent.
        if (view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    viewClick(view);
                }

            });
    }
}
