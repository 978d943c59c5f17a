/*
 * Renders one package row of the order list. renderViews fills the package header, up to three
 * product thumbnails, the logistics line and the map entry from an OrderModel. It then stores the
 * model as the view's tag and makes the whole row clickable. A row click goes to onOrderItemClick
 * on the hosting OrderActivity_, passing the tagged model and the select-mode flag.
 */
package com.dalvotia.module.order.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.module.order.activity.OrderActivity_;
import com.dalvotia.module.order.listener.IOrderHandleListener;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.order.model.OrderProductModel;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.listitem_order_package)
public class OrderListItemPackageView extends LinearLayout implements
		View.OnClickListener {
	@ViewById(R.id.layout_order_package_item)
	RelativeLayout mOrderPackageItemLayout;

	@ViewById(R.id.layout_order_package_product_pics)
	LinearLayout mOrderPackagePicsLayout;

	@ViewById(R.id.layout_order_package_logistic)
	LinearLayout mOrderLogisticLayout;

	@ViewById(R.id.layout_order_package_map)
	LinearLayout mOrderMapLayout;

	@ViewById(R.id.textview_order_package_num)
	TextView mOrderPackageNumTV;

	@ViewById(R.id.textview_order_package_status)
	TextView mOrderPackageStatusTV;

	@ViewById(R.id.textview_order_package_logistic)
	TextView mOrderLogisticTV;

	@ViewById(R.id.textview_order_package_logistic_time)
	TextView mOrderLogisticTimeTV;

	/**
	 * Caps the number of product thumbnails shown in one row.
	 */
	private final int mPicAvailableSize = 3;//用以控制订单列表显示几个图片

	/**
	 * Passed unchanged to onOrderItemClick when the row is clicked; changed only through
	 * setIsSelectMode.
	 */
	private Boolean mIsSelectMode = false;// 是否多物流 多选选项模式

	public OrderListItemPackageView(Context context) {
		super(context);
	}

	public OrderListItemPackageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews() {
	}

	public void renderViews(OrderModel orderModel, int packageIndex, int packageSize) {
		// When the product list is empty nothing is reset, so the earlier texts, tag and click
		// listener of this view stay as they were.
		if (!ListUtils.isEmpty(orderModel.getOrderProductModelList())) {
			loadPackage(orderModel, packageIndex, packageSize);
			loadLogistic(orderModel);
			loadMap(orderModel);
			setTag(orderModel);
			setOnClickListener(this);
		}
	}

	private void loadPackage(OrderModel orderModel, int packageIndex, int packageSize) {

		// A single-package order hides the header and clears its texts. Otherwise packageIndex is zero-based,
		// so packageIndex=0 fills "{0}" with 1.
		if (packageSize != 1) {
			mOrderPackageItemLayout.setVisibility(View.VISIBLE);
			mOrderPackageNumTV.setText(getResources().getString(
					R.string.order_list_package_num).replace("{0}", "" + (packageIndex+1)));
			mOrderPackageStatusTV.setText(orderModel.getStatus_name());
		} else {
			mOrderPackageItemLayout.setVisibility(View.GONE);
			mOrderPackageNumTV.setText("");
			mOrderPackageStatusTV.setText("");
		}

		// Clears thumbnails from an earlier render so they do not pile up when the row is rendered
		// again.
		mOrderPackagePicsLayout.removeAllViews();

		int proAvailableSize = 0;//用以控制显示的图片个数，达到上限就不再显示
		for (OrderProductModel orderProductModel : orderModel
				.getOrderProductModelList()) {
			OrderListItemPackageProductView orderListItemPackageProductView = OrderListItemPackageProductView_
					.build(getContext());
			orderListItemPackageProductView.renderViews(orderProductModel);
			mOrderPackagePicsLayout.addView(orderListItemPackageProductView);
			// The counter is increased before the compare. With five products, three thumbnails
			// are added and the loop breaks; with two, the loop ends after both.
			if (mPicAvailableSize == ++proAvailableSize) {
				break;
			}
		}
	}

	/**
	 * An empty or null logistics text hides the whole logistics block and clears both texts.
	 */
	private void loadLogistic(OrderModel orderModel) {
		if (orderModel != null) {
			String strLogistics = orderModel.getLogistics();
			if (TextUtils.isEmpty(strLogistics)) {
				mOrderLogisticLayout.setVisibility(View.GONE);
				mOrderLogisticTV.setText("");
				mOrderLogisticTimeTV.setText("");
			} else {
				mOrderLogisticLayout.setVisibility(View.VISIBLE);
				mOrderLogisticTimeTV.setText(orderModel.getLogiTime());

				String strTel = orderModel.getTelephone();
				if (!TextUtils.isEmpty(strTel)) {
					// Only the first occurrence of the phone number is marked.
					int nIndex = strLogistics.indexOf(strTel);
					// A number found anywhere in the text, including at index 0, is underlined in
					// blue. No match leaves the plain text.
					if (nIndex >= 0) {
						// Example: logistics "Call 12345 now" with phone "12345" gives nIndex 5
						// and nOffset 10. That produces "Call <font
						// color="blue"><u>12345</u></font> now" before Html.fromHtml.
						int nOffset = nIndex + strTel.length();
						String strHtml = strLogistics.substring(0, nIndex)
								+ "<font color=\"blue\"><u>" + strTel
								+ "</u></font>"
								+ strLogistics.substring(nOffset);
						mOrderLogisticTV.setText(Html.fromHtml(strHtml));
					} else {
						mOrderLogisticTV.setText(strLogistics);
					}
				} else {
					mOrderLogisticTV.setText(strLogistics);
				}
			}
		}
	}

	private void loadMap(OrderModel orderModel) {
		if (orderModel != null) {
			// The map entry shows only when the model reports a location and there is also
			// logistics text, so a location with no text still hides it.
			boolean hasLoc = orderModel.hasLoc()
					&& !TextUtils.isEmpty(orderModel.getLogistics());
			mOrderMapLayout.setVisibility(hasLoc ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * Receives clicks on the logistics and map sub-layouts. Because those children get their own
	 * listeners, taps on them do not reach the row's onClick below.
	 */
	@Click({ R.id.layout_order_package_logistic, R.id.layout_order_package_map })
	protected void viewClick(View v) {
		switch (v.getId()) {
		case R.id.layout_order_package_logistic:
			break;
		case R.id.layout_order_package_map:
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only an OrderActivity_ host gets the callback. Any other context makes the click do
		// nothing, and the tag is the OrderModel stored by renderViews.
		if (getContext() instanceof OrderActivity_
				&& (OrderActivity_) getContext() instanceof IOrderHandleListener) {
			((OrderActivity_) getContext()).onOrderItemClick(
					(OrderModel) getTag(), mIsSelectMode);
		}

	}

	/**
	 * Affects only the next row click; nothing on screen is redrawn.
	 */
	public void setIsSelectMode(Boolean mIsSelectMode) {
		this.mIsSelectMode = mIsSelectMode;
	}

	public Boolean getIsSelectMode() {
		return mIsSelectMode;
	}
}
