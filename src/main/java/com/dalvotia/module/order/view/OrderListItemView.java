/*
 * Binds one packed order, made of one or more OrderModel entries, to a list row: the id, status,
 * item count, total cash, pay type, date, an optional payment countdown, one child row per order,
 * and the pay, cancel and evaluate buttons. renderViews is the entry point. It stores the
 * PackedOrder as a view tag, and the click handlers later read that tag, so a button always acts
 * on the order the row currently shows. A row with more than one order shows package-level values
 * and combines the button rules across all orders. setIsSelectMode and setmCount must be called
 * before renderViews to affect that render.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.DateUtils;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.module.order.activity.OrderActivity;
import com.dalvotia.module.order.activity.OrderActivity_;
import com.dalvotia.module.order.entity.CountPage;
import com.dalvotia.module.order.entity.OrderStatus;
import com.dalvotia.module.order.entity.PackedOrder;
import com.dalvotia.module.order.listener.IOrderHandleListener;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.statistics.StatisticsEngine;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.listitem_order)
public class OrderListItemView extends LinearLayout {

	@ViewById(R.id.textview_order_id)
	TextView mOrderIdTV;
	@ViewById(R.id.textview_order_state)
	TextView mOrderStatusTV;
	@ViewById(R.id.layout_order_pakage)
	LinearLayout mOrderPackageLayout;
	@ViewById(R.id.textview_order_num)
	TextView mOrderNumTV;
	@ViewById(R.id.textview_order_pay_cash)
	TextView mOrderPayCashTV;
	@ViewById(R.id.textview_order_pay_type)
	TextView mOrderPayTypeTV;
	@ViewById(R.id.textview_order_date)
	TextView mOrderDateTV;
	@ViewById(R.id.textview_order_countdown)
	TextView mOrderCountdownTV;

	@ViewById(R.id.btn_order_to_pay)
	TextView mOrderToPayBtn;
	@ViewById(R.id.btn_order_to_cancle)
	TextView mOrderToCancelBtn;
	@ViewById(R.id.btn_order_to_evaluate)
	TextView mOrderToEvaluateBtn;

	/**
	 * Key for the PackedOrder tag; setTag(int, Object) requires a resource id as key, so a view id
	 * from the layout is reused here.
	 */
	private int mTagKey = R.id.textview_order_id;
	private Boolean mIsSelectMode = false;
	/**
	 * Countdown entries matched against the row position in renderViews; when null or empty, the
	 * countdown line stays hidden.
	 */
	private List<CountPage> mCount;

	public OrderListItemView(Context context) {
		super(context);
	}

	public OrderListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews() {

	}

	public void renderViews(PackedOrder packedOrder, int position) {
		// A null package or one with no orders returns at once and leaves whatever the row
		// displayed before untouched.
		if (packedOrder == null || ListUtils.isEmpty(packedOrder.getOrders())) {
			// invalid order item.
			return;
		}

		// Saved before anything else so the click handlers can read back this exact package.
		setTag(mTagKey, packedOrder);
		OrderModel mainOrder = packedOrder.getOrders().get(0);

		// For a package, the id shown is the package id and the status is cleared; INVISIBLE
		// rather than GONE keeps the status text's space in the layout.
		if (packedOrder.getOrders().size() > 1) {
			mOrderIdTV.setText(getResources().getString(R.string.order_list_orderid).replace("{0}", TextUtils.isEmpty(packedOrder.getPackageOrderId()) ? "" : packedOrder.getPackageOrderId()));
			mOrderStatusTV.setText("");
			mOrderStatusTV.setVisibility(INVISIBLE);
		} else {
			// A single order prefers its own char id and falls back to the package id, then to an
			// empty string.
			mOrderIdTV.setText(getResources().getString(R.string.order_list_orderid).replace("{0}", (TextUtils.isEmpty(mainOrder.getOrderCharId()) ? (TextUtils.isEmpty(packedOrder
					.getPackageOrderId()) ? "" : packedOrder.getPackageOrderId()) : mainOrder.getOrderCharId())));
			mOrderStatusTV.setText(mainOrder.getStatus_name());
			mOrderStatusTV.setVisibility(VISIBLE);
		}

		// Item counts are summed over every order, e.g. buy numbers 2 and 3 give "5" in place of
		// "{0}".
		int sum = 0;
		for (OrderModel order : packedOrder.getOrders()) {
			sum += order.getBuyNum();
		}
		mOrderNumTV.setText(getResources().getString(R.string.order_list_ordernum).replace("{0}", "" + sum));

		// Cash is summed as a double across orders and then formatted by ToolUtil.toPrice.
		double sumPrice = 0;
		for (OrderModel order : packedOrder.getOrders()) {
			sumPrice += order.getCash();
		}
		mOrderPayCashTV.setText(getResources().getString(R.string.order_list_paycash).replace("{0}", "" + ToolUtil.toPrice(sumPrice)));

		String payName = (mainOrder.getPayTypeName());
		mOrderPayTypeTV.setText(getResources().getString(R.string.order_list_paytype).replace("{0}", payName));

		// The L suffix makes the product a long, so a large int date value is not truncated by
		// overflow when scaled by 1000.
		String orderDate = ToolUtil.toDate(mainOrder.getOrderDate() * 1000L);
		mOrderDateTV.setText(getResources().getString(R.string.order_list_orderdate).replace("{0}", "" + orderDate));

		Long remain = mainOrder.getRemain();

		// The countdown shows only when remain is non-null and nonzero, the first order is
		// WAIT_PAY or ORIGINAL, and countdown entries exist.
		if (remain != null && 0 != remain //
				&& (OrderStatus.WAIT_PAY.getValue() == mainOrder.getStatus() || OrderStatus.ORIGINAL.getValue() == mainOrder.getStatus()) && (!ListUtils.isEmpty(mCount))) {
			long reTime = 0;
			// If several entries share this position, the last one wins; e.g. remain 900 and
			// countDown 300000 give reTime 600000, which is formatted, while 0 or less shows the
			// invalid text.
			for (CountPage count : mCount) {
				if (count.getPackagePos() == position) {
					reTime = remain * 1000 - count.getCountDown();
				}
			}
			if (reTime > 0) {
				mOrderCountdownTV.setText(getResources().getString(R.string.order_list_order_countdown).replace("{0}", "" + (DateUtils.specificTime(reTime))));
			} else {
				mOrderCountdownTV.setText(getResources().getString(R.string.order_list_order_countdown_invalid));
			}
			mOrderCountdownTV.setVisibility(VISIBLE);
		} else {
			// GONE here also hides a countdown left over from an earlier bind of this row.
			mOrderCountdownTV.setVisibility(GONE);
		}

		setBtnStatus(packedOrder);
		loadPackage(packedOrder);
	}

	private void loadPackage(PackedOrder packedOrder) {

		if (packedOrder == null || ListUtils.isEmpty(packedOrder.getOrders())) {
			// invalid order item.
			return;
		}

		// Clearing first keeps a rebind from appending a second set of child rows.
		mOrderPackageLayout.removeAllViews();

		// Null orders are skipped, but the child still gets its list index i and the full list
		// size, so positions match the package's order list.
		for (int i = 0; i < packedOrder.getOrders().size(); i++) {
			OrderModel order = packedOrder.getOrders().get(i);
			if (order != null) {
				OrderListItemPackageView packageItemView = OrderListItemPackageView_.build(getContext());
				// Each child takes the current select mode, so it must be set before this row
				// renders.
				packageItemView.setIsSelectMode(mIsSelectMode);
				packageItemView.renderViews(order, i, packedOrder.getOrders().size());
				mOrderPackageLayout.addView(packageItemView);
			}
		}
	}

	/**
	 * 设置操作按钮的显隐
	 * 
	 * @param packedOrder
	 */
	private void setBtnStatus(PackedOrder packedOrder) {

		if (packedOrder == null || ListUtils.isEmpty(packedOrder.getOrders())) {
			// invalid order item.
			return;
		}

		// For a package, cancel and pay are shown only if every order allows them, e.g. with three
		// orders and the second not cancelable, cancel is GONE; evaluate is always hidden.
		if (packedOrder.getOrders().size() > 1) {
			OrderModel mainOrder = packedOrder.getOrders().get(0);

			boolean canCancel = mainOrder.isCanCancel() && OrderStatus.canCancel(mainOrder.getStatus());
			boolean canPay = mainOrder.isNeedPay();

			for (OrderModel order : packedOrder.getOrders()) {
				// Once a flag turns false it stays false; the first order is checked again inside
				// the loop, which does not change the result.
				canCancel = (canCancel ? canCancel && order.isCanCancel() && OrderStatus.canCancel(order.getStatus()) : canCancel);
				canPay = (canPay ? canPay && order.isNeedPay() : canPay);
			}

			mOrderToCancelBtn.setVisibility(canCancel ? VISIBLE : GONE);
			mOrderToPayBtn.setVisibility(canPay ? VISIBLE : GONE);
			mOrderToEvaluateBtn.setVisibility(GONE);
		} else {
			// A single order decides each of the three buttons on its own flags.
			OrderModel order = packedOrder.getOrders().get(0);

			boolean show = order.isCanCancel() && OrderStatus.canCancel(order.getStatus());
			mOrderToCancelBtn.setVisibility(show ? VISIBLE : GONE);

			show = order.isNeedPay();
			mOrderToPayBtn.setVisibility(show ? VISIBLE : GONE);

			show = order.isCanEvaluate();
			mOrderToEvaluateBtn.setVisibility(show ? VISIBLE : GONE);
		}

	}

	private void orderToPay() {

		// Nothing happens unless the hosting context implements IOrderHandleListener.
		if (!((OrderActivity_) getContext() instanceof IOrderHandleListener)) {
			return;
		}

		// Reads the package saved by renderViews; a missing tag or empty order list shows the
		// order id error toast.
		PackedOrder packedOrder = (PackedOrder) this.getTag(mTagKey);
		if (packedOrder == null || ListUtils.isEmpty(packedOrder.getOrders())) {
			ToastUtils.show((OrderActivity_) getContext(), getResources().getString(R.string.order_id_error), 1000);
			return;
		}
		OrderModel order = packedOrder.getOrders().get(0);
		int payType = order.getPayType();
		String orderId = "";
		// A single order prefers the package id and then its char id (the reverse of the displayed
		// id); a package prefers its own package id and then the first order's package id.
		if (packedOrder.getOrders().size() == 1) {
			if (!(TextUtils.isEmpty(packedOrder.getPackageOrderId()))) {
				orderId = packedOrder.getPackageOrderId();
			} else {
				if (!(TextUtils.isEmpty(order.getOrderCharId()))) {
					orderId = order.getOrderCharId();
				}
			}
		} else {
			if (!(TextUtils.isEmpty(packedOrder.getPackageOrderId()))) {
				orderId = packedOrder.getPackageOrderId();
			} else {
				if (!(TextUtils.isEmpty(order.getPackageOrderId()))) {
					orderId = order.getPackageOrderId();
				}

			}
		}

		// If no id could be resolved, the toast is shown and the activity is never called.
		if (TextUtils.isEmpty(orderId)) {
			ToastUtils.show((OrderActivity_) getContext(), getResources().getString(R.string.order_id_error), 1000);
			return;
		}

		((OrderActivity_) getContext()).onHandleTag(this.getClass().getSimpleName());
		((OrderActivity_) getContext()).onOrderPayClick(payType, orderId);
	}

	/**
	 * Resolves the id the same way as orderToPay, and also tells the activity whether a
	 * multi-order package is being cancelled.
	 */
	private void orderToCancel() {

		if (!((OrderActivity_) getContext() instanceof IOrderHandleListener)) {
			return;
		}

		PackedOrder packedOrder = (PackedOrder) this.getTag(mTagKey);
		if (packedOrder == null || ListUtils.isEmpty(packedOrder.getOrders())) {
			ToastUtils.show((OrderActivity_) getContext(), getResources().getString(R.string.order_id_error), 1000);
			return;
		}
		boolean isPackage;

		OrderModel order = packedOrder.getOrders().get(0);

		String orderId = "";
		if (packedOrder.getOrders().size() == 1) {
			isPackage = false;
			if (!(TextUtils.isEmpty(packedOrder.getPackageOrderId()))) {
				orderId = packedOrder.getPackageOrderId();
			} else {
				if (!(TextUtils.isEmpty(order.getOrderCharId()))) {
					orderId = order.getOrderCharId();
				}
			}
		} else {
			isPackage = true;
			if (!(TextUtils.isEmpty(packedOrder.getPackageOrderId()))) {
				orderId = packedOrder.getPackageOrderId();
			} else {
				if (!(TextUtils.isEmpty(order.getPackageOrderId()))) {
					orderId = order.getPackageOrderId();
				}

			}
		}

		if (TextUtils.isEmpty(orderId)) {
			ToastUtils.show((OrderActivity_) getContext(), getResources().getString(R.string.order_id_error), 1000);
			return;
		}

		((OrderActivity_) getContext()).onHandleTag(this.getClass().getSimpleName());
		((OrderActivity_) getContext()).onOrderCancleClick(isPackage, orderId);

		// The statistics event is sent only after the activity has been handed the cancel request.
		StatisticsEngine.trackEvent(((OrderActivity_) getContext()), "cancel_order", "orderId=" + orderId);
	}

	private void orderToEvaluate() {
		if (!((OrderActivity) getContext() instanceof IOrderHandleListener)) {
			return;
		}

		// Catches a missing tag or an empty order or product list, as well as any failure inside
		// onOrderToEvaluate, and shows an error toast instead.
		try {

			// A missing tag, empty order list or empty product list throws here and ends in the
			// evaluate error toast.
			PackedOrder packedOrder = (PackedOrder) this.getTag(mTagKey);
			OrderModel order = packedOrder.getOrders().get(0);

			((OrderActivity) getContext()).onOrderToEvaluate(order.getOrderProductModelList().get(0));
		} catch (Exception e) {
			ToastUtils.show((OrderActivity) getContext(), getResources().getString(R.string.order_evaluate_error), 1000);
		}

	}

	/**
	 * All three buttons share one handler, which dispatches on the clicked view's id.
	 */
	@Click({ R.id.btn_order_to_evaluate, R.id.btn_order_to_pay, R.id.btn_order_to_cancle })
	protected void viewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_to_pay:
			orderToPay();
			break;
		case R.id.btn_order_to_cancle:
			orderToCancel();
			break;
		case R.id.btn_order_to_evaluate:
			orderToEvaluate();
			break;
		default:
			break;
		}

	}

	/** 设置是否订单选择模式 */
	public void setIsSelectMode(Boolean isSelectMode) {
		mIsSelectMode = isSelectMode;
	}

	public Boolean getIsSelectMode() {
		return mIsSelectMode;
	}

	public void setmCount(List<CountPage> mCount) {
		this.mCount = mCount;
	}

	public List<CountPage> getmCount() {
		return mCount;
	}

}
