/*
 * Builds the order detail screen as a subclass of OrderDetailView. It inflates view_order_detail
 * into itself, assigns the parent's view fields from the inflated children, and sends clicks from
 * seven of them to viewClick. The constructors call init_ to register this object with its own
 * notifier. Later, onFinishInflate inflates the layout and fires that notifier, which calls
 * onViewChanged. onFinishInflate is called by the framework when the view comes from XML, or
 * explicitly by build when it is created in code.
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

public final class OrderDetailView_ extends OrderDetailView implements
		HasViews, OnViewChangedListener {

	/**
	 * Makes inflation and binding happen at most once, even if onFinishInflate runs more than once
	 * on the same instance.
	 */
	private boolean alreadyInflated_ = false;

	/**
	 * Per-instance notifier whose only registered listener is this view, so notifyViewChanged
	 * reaches only this object's onViewChanged.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public OrderDetailView_(Context context) {
		super(context);
		// Registration has to happen here, before any onFinishInflate call, or notifyViewChanged
		// would find no listener and every field would stay null.
		init_();
	}

	public OrderDetailView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	/**
	 * A view created with new does not get onFinishInflate from the framework, so build calls it
	 * to inflate and bind before returning.
	 */
	public static OrderDetailView build(Context context) {
		OrderDetailView_ instance = new OrderDetailView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// The third argument attaches the layout's root under this view, so findViewById on
			// this finds the children.
			inflate(getContext(), R.layout.view_order_detail, this);
			// Runs after inflate so the lookups in onViewChanged can find the new children.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		// Runs on every call, including the ones that skip inflation, so the superclass's finish
		// handling is never bypassed.
		super.onFinishInflate();
	}

	private void init_() {
		// registerOnViewChangedListener adds to whichever notifier is current, so this one is
		// swapped in first. The earlier one is put back afterwards so other views being built keep
		// theirs.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static OrderDetailView build(Context context, AttributeSet attrs) {
		OrderDetailView_ instance = new OrderDetailView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked: if the caller's expected type does not match the view, the
		// ClassCastException appears at the caller's assignment, not here.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each id missing from the layout leaves its field null, and a view of another class than
		// the cast fails here with ClassCastException.
		mOrderCashTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_cash);
		mOrderCancelBtn = (TextView) hasViews
				.internalFindViewById(R.id.btn_orderdetail_to_cancel);
		mOrderReceiverTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_receiver);
		mOrderPriceTipLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_pricetip);
		mPayLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_order_pay);
		mProductExtraIV = (ImageView) hasViews
				.internalFindViewById(R.id.imageview_orderdetail_order_extra);
		mLogisticLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_logistic);
		mOrderTimeTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_ordertime);
		mTradeDetailIV = (ImageView) hasViews
				.internalFindViewById(R.id.imageview_orderdetail_trade_detail);
		mShippingLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_shipping);
		mTradeDetailTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_trade_detail);
		mOrderPayTypeTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_pay_type);
		mOrderInvoiceTitleTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_invoice_title);
		mInvoiceLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_invoice);
		mOrderServiceBtn = (TextView) hasViews
				.internalFindViewById(R.id.btn_orderdetail_to_service);
		mOrderIdTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_orderid);
		mTradeDetailLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_trade_detail);
		mOrderNumTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_num);
		mLogisticMapLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_logistic_map);
		mProductExtraLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_order_extra);
		mOrderShippingTimeTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_shipping_time);
		mProductLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_order_product);
		mOrderPriceTipTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_pricetip);
		mProductExtraTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_order_extra);
		mLogisticFlowLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_logistic_flow);
		mOrderPayBtn = (TextView) hasViews
				.internalFindViewById(R.id.btn_orderdetail_to_pay);
		mRevLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_rev);
		mOrderShippingAddressTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_shipping_address);
		mOrderShippingTimeLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_shipping_time);
		mLogisticFlowsLayout = (LinearLayout) hasViews
				.internalFindViewById(R.id.layout_orderdetail_logistic_flows);
		mOrderFeedbackBtn = (TextView) hasViews
				.internalFindViewById(R.id.btn_orderdetail_to_feedback);
		mOrderShippingTypeTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_shipping_type);
		mOrderInvoiceTypeTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_invoice_type);
		mOrderInvoiceContentTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_invoice_content);
		mOrderStatusTV = (TextView) hasViews
				.internalFindViewById(R.id.textview_orderdetail_orderstatus);
		{
			// Each block below attaches a listener only when its id is present. All seven forward
			// to the same viewClick, which must tell them apart by the clicked view.
			View view = hasViews.internalFindViewById(R.id.layout_orderdetail_logistic_map);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						OrderDetailView_.this.viewClick(view);
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.btn_orderdetail_to_feedback);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						OrderDetailView_.this.viewClick(view);
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.btn_orderdetail_to_service);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						OrderDetailView_.this.viewClick(view);
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.btn_orderdetail_to_pay);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						OrderDetailView_.this.viewClick(view);
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.btn_orderdetail_to_cancel);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						OrderDetailView_.this.viewClick(view);
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.layout_orderdetail_order_extra);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						OrderDetailView_.this.viewClick(view);
					}
				});
			}
		}
		{
			// The trade detail layout is the last of the clickable views; the text and image views
			// inside it get no listener of their own.
			View view = hasViews.internalFindViewById(R.id.layout_orderdetail_trade_detail);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						OrderDetailView_.this.viewClick(view);
					}
				});
			}
		}
		
	}

}
