/*
 * Concrete subclass used to create and wire the order row. build() constructs the row and calls
 * onFinishInflate at once. On its first run, onFinishInflate inflates listitem_order into the row
 * and triggers onViewChanged through the row's own notifier. onViewChanged fills the inherited
 * view fields and routes the three button clicks to viewClick. The fields are set only after
 * onFinishInflate, so renderViews can only work after build returns or after the framework
 * finishes inflating the row.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderListItemView_ extends OrderListItemView implements HasViews, OnViewChangedListener {

	/**
	 * Guards against inflating the layout twice when onFinishInflate runs more than once, for
	 * example once from build and again from the framework.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public OrderListItemView_(Context context) {
		super(context);
		init_();
	}

	public OrderListItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static OrderListItemView build(Context context) {
		OrderListItemView_ instance = new OrderListItemView_(context);
		// Calling this by hand is what fills the view fields for rows created in code rather than
		// from XML.
		instance.onFinishInflate();
		return instance;
	}

	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.listitem_order, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The static notifier is swapped to this row's own notifier just long enough to register
		// the row as its listener, then restored, so other views keep their registrations.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static OrderListItemView build(Context context, AttributeSet attrs) {
		OrderListItemView_ instance = new OrderListItemView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked; callers must expect the actual view type, or the failure appears
		// at the assignment site.
		return (T) findViewById(id);
	}

	public void onViewChanged(HasViews hasViews) {
		mOrderPayCashTV = (TextView) hasViews.internalFindViewById(R.id.textview_order_pay_cash);
		mOrderToCancelBtn = (TextView) hasViews.internalFindViewById(R.id.btn_order_to_cancle);
		mOrderToEvaluateBtn = (TextView) hasViews.internalFindViewById(R.id.btn_order_to_evaluate);
		mOrderIdTV = (TextView) hasViews.internalFindViewById(R.id.textview_order_id);
		mOrderPackageLayout = (LinearLayout) hasViews.internalFindViewById(R.id.layout_order_pakage);
		mOrderStatusTV = (TextView) hasViews.internalFindViewById(R.id.textview_order_state);
		mOrderToPayBtn = (TextView) hasViews.internalFindViewById(R.id.btn_order_to_pay);
		mOrderCountdownTV = (TextView) hasViews.internalFindViewById(R.id.textview_order_countdown);
		mOrderNumTV = (TextView) hasViews.internalFindViewById(R.id.textview_order_num);
		mOrderPayTypeTV = (TextView) hasViews.internalFindViewById(R.id.textview_order_pay_type);
		mOrderDateTV = (TextView) hasViews.internalFindViewById(R.id.textview_order_date);
		// Each button gets a listener only if its id exists in the inflated layout; every listener
		// forwards to the inherited viewClick.
		View view_layout_order_pakage = hasViews.internalFindViewById(R.id.btn_order_to_pay);
		if (view_layout_order_pakage != null) {
			view_layout_order_pakage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderListItemView_.this.viewClick(v);
				}
			});
		}
		view_layout_order_pakage = hasViews.internalFindViewById(R.id.btn_order_to_cancle);
		if (view_layout_order_pakage != null) {
			view_layout_order_pakage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderListItemView_.this.viewClick(v);
				}
			});
		}
		view_layout_order_pakage = hasViews.internalFindViewById(R.id.btn_order_to_evaluate);
		if (view_layout_order_pakage != null) {
			view_layout_order_pakage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderListItemView_.this.viewClick(v);
				}
			});
		}
	}

}
