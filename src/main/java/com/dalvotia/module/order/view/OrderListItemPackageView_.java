/*
 * Subclass of OrderListItemPackageView that inflates listitem_order_package into itself and fills
 * the parent's view fields. It also routes clicks on the logistics and map sub-layouts to
 * viewClick. The constructors register this object with its own notifier, which onFinishInflate
 * fires right after inflating, so binding runs once the children exist. build wraps construction
 * plus the onFinishInflate call needed when the view is made in code rather than from XML.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderListItemPackageView_ extends OrderListItemPackageView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so a later call neither inflates a second copy of the
     * layout nor binds again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderListItemPackageView_(Context context)
    {
        super(context);
        // Registers before any inflation so the notifier fired in onFinishInflate can reach
        // onViewChanged.
        init_();
    }

    public OrderListItemPackageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Callers such as the package list use this instead of new, since only this path inflates and
     * binds the fields before renderViews needs them.
     */
    public static OrderListItemPackageView build(Context context) {
        OrderListItemPackageView_ instance = new OrderListItemPackageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_order_package, this);
            // Fires only after inflate has attached the children; firing earlier would leave every
            // bound field null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so registration lands on it, then restores the
        // previous one for other views under construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static OrderListItemPackageView build(Context context, AttributeSet attrs) {
        OrderListItemPackageView_ instance = new OrderListItemPackageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched expected type fails with ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and renderViews would then throw when it touches
        // that field.
        mOrderMapLayout = (LinearLayout) hasViews.internalFindViewById(R.id.layout_order_package_map);
        mOrderPackageItemLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.layout_order_package_item);
        mOrderPackagePicsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.layout_order_package_product_pics);
        mOrderLogisticTimeTV = (TextView) hasViews.internalFindViewById(R.id.textview_order_package_logistic_time);
        mOrderLogisticLayout = (LinearLayout) hasViews.internalFindViewById(R.id.layout_order_package_logistic);
        mOrderLogisticTV = (TextView) hasViews.internalFindViewById(R.id.textview_order_package_logistic);
        mOrderPackageStatusTV = (TextView) hasViews.internalFindViewById(R.id.textview_order_package_status);
        mOrderPackageNumTV = (TextView) hasViews.internalFindViewById(R.id.textview_order_package_num);
        {
            // These listeners make the two sub-layouts consume their own clicks, so taps on them
            // go to viewClick instead of the row listener set in renderViews.
            View view = hasViews.internalFindViewById(R.id.layout_order_package_logistic);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View view) {
                        OrderListItemPackageView_.this.viewClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layout_order_package_map);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View view) {
                        OrderListItemPackageView_.this.viewClick(view);
                    }

                }
                );
            }
        }
    }
}
