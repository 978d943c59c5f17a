/*
 * Inflates listitem_vporder into this view once, then looks up each child by id to fill the
 * inherited view fields and attaches click listeners that forward to viewClick. Construction
 * registers the instance as its own view-change listener. Inflation, whether triggered by build or
 * by the framework calling onFinishInflate, makes the notifier call onViewChanged, which does the
 * binding. Rows should be created with build so that binding is done before renderViews is used.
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

public final class VPOrderListItemView_
    extends VPOrderListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since both build and the framework may call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; this view's listener is registered here, not on whatever notifier is
     * globally current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public VPOrderListItemView_(Context context) {
        super(context);
        init_();
    }

    public VPOrderListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creates the row and calls onFinishInflate at once, because a view made in code gets no
     * inflation callback; after it returns, all bound fields are set.
     */
    public static VPOrderListItemView build(Context context) {
        VPOrderListItemView_ instance = new VPOrderListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this LinearLayout, then notifies so onViewChanged
            // can find them.
            inflate(getContext(), R.layout.listitem_vporder, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register the
        // listener, then restores the previous one so an enclosing setup is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static VPOrderListItemView build(Context context, AttributeSet attrs) {
        VPOrderListItemView_ instance = new VPOrderListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong field type for an id shows up as a ClassCastException at the
        // assignment in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, with no error raised here.
        mVirtualCardTV = ((TextView) hasViews.internalFindViewById(R.id.orderlist_tv_Card));
        mOrderToEvaluateBtn = ((TextView) hasViews.internalFindViewById(R.id.btn_order_to_evaluate));
        mOrderDateTV = ((TextView) hasViews.internalFindViewById(R.id.textview_order_date));
        mOrderToPayBtn = ((TextView) hasViews.internalFindViewById(R.id.btn_order_to_pay));
        mVirtualPhoneTV = ((TextView) hasViews.internalFindViewById(R.id.orderlist_tv_phone));
        mOrderIdTV = ((TextView) hasViews.internalFindViewById(R.id.textview_order_id));
        mVirtualTitleTV = ((TextView) hasViews.internalFindViewById(R.id.orderlist_tv_title));
        mVirtualPicIV = ((ImageView) hasViews.internalFindViewById(R.id.orderlist_pic_1));
        mOrderNumTV = ((TextView) hasViews.internalFindViewById(R.id.textview_order_num));
        mOrderStatusTV = ((TextView) hasViews.internalFindViewById(R.id.textview_order_state));
        mOrderToCancelBtn = ((TextView) hasViews.internalFindViewById(R.id.btn_order_to_cancle));
        mOrderPayTypeTV = ((TextView) hasViews.internalFindViewById(R.id.textview_order_pay_type));
        mOrderPayCashTV = ((TextView) hasViews.internalFindViewById(R.id.textview_order_pay_cash));
        mOrderPackageLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_order_pakage));

        View view_btn_order_to_pay = hasViews.internalFindViewById(R.id.btn_order_to_pay);
        // Listeners are attached only when the button exists; each one forwards the clicked view
        // so viewClick can branch on its id.
        if (view_btn_order_to_pay!= null) {
            view_btn_order_to_pay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VPOrderListItemView_.this.viewClick(view);
                }

            }
            );
        }
        View view_order_to_cancel = hasViews.internalFindViewById(R.id.btn_order_to_cancle);
        if (view_order_to_cancel!= null) {
            view_order_to_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VPOrderListItemView_.this.viewClick(view);
                }

            }
            );
        }
        View view_order_to_evaluate = hasViews.internalFindViewById(R.id.btn_order_to_evaluate);
        if (view_order_to_evaluate!= null) {
            view_order_to_evaluate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VPOrderListItemView_.this.viewClick(view);
                }

            }
            );
        }
    }

}
