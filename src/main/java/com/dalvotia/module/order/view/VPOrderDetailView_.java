/*
 * Subclass that inflates the detail layout into itself and binds the parent's view fields and
 * click handlers. Each constructor registers the instance as a listener on its own notifier.
 * onFinishInflate inflates the layout once, then notifies, which runs onViewChanged to look up
 * every view. The build factories call onFinishInflate themselves for views created in code.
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

public final class VPOrderDetailView_ extends VPOrderDetailView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate call, so later calls neither inflate again nor bind again.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier; init_ registers this view as its only listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VPOrderDetailView_(Context context) {
        super(context);
        init_();
    }

    public VPOrderDetailView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * No XML inflater calls onFinishInflate for a view made in code, so build calls it to inflate
     * and bind before returning.
     */
    public static VPOrderDetailView build(Context context, AttributeSet attrs) {
        VPOrderDetailView_ view_ = new VPOrderDetailView_(context, attrs);
        view_.onFinishInflate();
        return view_;
    }

    public static VPOrderDetailView build(Context context) {
        VPOrderDetailView_ view_ = new VPOrderDetailView_(context);
        view_.onFinishInflate();
        return view_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the layout's children to this LinearLayout. The
            // notifier then runs onViewChanged to bind them.
            inflate(getContext(), R.layout.view_vp_order_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass method runs on every call, even when the guard skips inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener acts on the current static notifier. This view's notifier
        // is swapped in for the call, and the previous one is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException in the
        // caller, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup runs after inflation; an id missing from the layout leaves its field null.
        mProIV = ((ImageView) hasViews.internalFindViewById(R.id.imageview_orderdetail_pic));
        mOrderCashTV = ((TextView) hasViews.internalFindViewById(R.id.textview_orderdetail_cash));
        mOrderPayBtn = ((TextView) hasViews.internalFindViewById(R.id.btn_orderdetail_topay));
        mTitleTV = ((TextView) hasViews.internalFindViewById(R.id.textview_orderdetail_title));
        mOrderStatusTV = ((TextView) hasViews.internalFindViewById(R.id.textview_orderdetail_orderstatus));
        mCardTV = ((TextView) hasViews.internalFindViewById(R.id.textview_orderdetail_card));
        mPayLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_orderdetail_pay));
        mOrderTimeTV = ((TextView) hasViews.internalFindViewById(R.id.textview_orderdetail_time));
        mPhoneTV = ((TextView) hasViews.internalFindViewById(R.id.textview_orderdetail_phone));
        mOrderIdTV = ((TextView) hasViews.internalFindViewById(R.id.textview_orderdetail_orderid));
        mOrderCountTV = ((TextView) hasViews.internalFindViewById(R.id.textview_orderdetail_count));
        mOrderCancelBtn = ((TextView) hasViews.internalFindViewById(R.id.btn_orderdetail_tocancel));
        mOrderPayTypeTV = ((TextView) hasViews.internalFindViewById(R.id.textview_orderdetail_paytype));
        // One local serves both click targets. Each listener is attached only if its view exists,
        // and both forward to viewClick.
        View view_btn_to_pay = hasViews.internalFindViewById(R.id.btn_orderdetail_to_pay);
        if (view_btn_to_pay != null) {
            view_btn_to_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewClick(v);
                }
            });
        }
        view_btn_to_pay = hasViews.internalFindViewById(R.id.btn_orderdetail_to_cancel);
        if (view_btn_to_pay != null) {
            view_btn_to_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewClick(v);
                }
            });
        }
    }
}
