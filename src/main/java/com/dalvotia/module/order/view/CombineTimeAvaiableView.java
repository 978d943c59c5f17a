/*
 * Shows or hides the delivery time row according to the model of the fragment's ShippingTypeView,
 * copying that model into mModel.
 */
package com.dalvotia.module.order.view;

import android.view.View;

import com.dalvotia.R;
import com.dalvotia.module.order.fragment.OrderConfirmBaseFragment;
import com.dalvotia.module.shoppingcart.model.ShippingTypeModel;

/**
 * The delivery time row: it follows the shipping type picked, and is hidden while none is.
 */
public class CombineTimeAvaiableView extends OrderBaseView<ShippingTypeModel, Void> {

	public CombineTimeAvaiableView(OrderConfirmBaseFragment fragment) {
		super(fragment);
	}

	/**
	 * Reads the shipping model at call time, so it must be called again after each change of
	 * shipping type; with no view or no model the row goes GONE and its text is left as it was.
	 */
	public void getTimeSpan() {
		ShippingTypeView shipping = mFragment.getShippingTypeView();
		mModel = shipping == null ? null : shipping.getModel();
		mRootView.findViewById(R.id.orderconfirm_time).setVisibility(mModel == null ? View.GONE : View.VISIBLE);
		if (mModel != null) {
			show(R.id.orderconfirm_time_value, mFragment.getString(R.string.orderconfirm_time_span, mModel.getName()));
		}
	}
}
