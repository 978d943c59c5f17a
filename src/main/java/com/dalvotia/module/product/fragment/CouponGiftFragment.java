/*
 * Inflates the coupon layout with its navigation bar and fills the amount and name from the
 * coupon_model entry of mGetBundle.
 */
package com.dalvotia.module.product.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.module.product.model.ProductCouponGiftModel;

/**
 * A coupon given with a product (argument coupon_model): its amount in yuan and its name.
 */
public class CouponGiftFragment extends DalvotiaFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view.
		View root = inflater.inflate(R.layout.fragment_coupon_gift, container, false);
		loadNavBar(root, R.id.navbar_layout);
		// coupon_model must be present in the inherited mGetBundle; the shown amount is
		// getCouponAmt() divided by 100, placed after the rmb string.
		ProductCouponGiftModel.CouponGiftModel model = (ProductCouponGiftModel.CouponGiftModel) mGetBundle
				.getSerializable("coupon_model");
		((TextView) root.findViewById(R.id.coupon_gift_amt)).setText(getString(R.string.rmb) + model.getCouponAmt() / 100);
		((TextView) root.findViewById(R.id.coupon_gift_name)).setText(model.getCouponName());
		return root;
	}
}
