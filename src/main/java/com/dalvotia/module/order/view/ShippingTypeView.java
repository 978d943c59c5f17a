/*
 * Shows the shipping types as radio buttons, keeps the picked one, and works out the payable
 * amount from amt, the fragment's coupon and points, and the shipping price. Each pick, and each
 * finished setup with a non-empty list, reports to the fragment through ajaxFinish. A user's pick
 * is cached for later pages.
 */
package com.dalvotia.module.order.view;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvotia.R;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.module.order.bean.OrderConfirmBean;
import com.dalvotia.module.order.fragment.OrderConfirmBaseFragment;
import com.dalvotia.module.order.fragment.OrderConfirmFragment;
import com.dalvotia.module.shoppingcart.model.ShippingTypeModel;

import java.util.ArrayList;

/**
 * The shipping types of the order, one to pick (the last one used comes first), and the amount
 * to pay: amt (products less cuts, in fen) less coupon and points, plus the shipping price.
 */
public class ShippingTypeView extends OrderBaseView<ShippingTypeModel, ArrayList<ShippingTypeModel>> {

	/**
	 * Set by callers and read by setShippingTypePackage; updateShowAmt takes its amount as an
	 * argument instead.
	 */
	public double amt;

	public ShippingTypeView(OrderConfirmBaseFragment fragment) {
		super(fragment);
	}

	public void setShippingType(ArrayList<ShippingTypeModel> list) {
		mModelList = list;
		mModel = null;
		RadioGroup group = (RadioGroup) mRootView.findViewById(R.id.orderconfirm_shipping_list);
		group.setOnCheckedChangeListener(null);
		group.removeAllViews();
		if (list == null || list.isEmpty()) {
			return;
		}
		String lastId = new DalvotiaPageCache().get("cache_order_shippingtype_id");
		for (int i = 0; i < list.size(); i++) {
			ShippingTypeModel type = list.get(i);
			RadioButton button = new RadioButton(mFragment.getActivity());
			button.setId(i + 1);
			button.setText(type.getName() + "  ¥" + ToolUtil.toPrice(type.getPrice()));
			group.addView(button);
			// The first type is picked, then replaced by any type whose id matches the cached id;
			// a missing cache entry matches none.
			if (mModel == null || String.valueOf(type.getId()).equals(lastId)) {
				mModel = type;
				group.check(i + 1);
			}
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mModel = mModelList.get(checkedId - 1);
				new DalvotiaPageCache().set("cache_order_shippingtype_id", String.valueOf(mModel.getId()), 0);
				mFragment.ajaxFinish(OrderConfirmFragment.VIEW_FLAG_SHIPPING_VIEW);
			}
		});
		// Not reached for a null or empty list, which returns earlier without reporting.
		mFragment.ajaxFinish(OrderConfirmFragment.VIEW_FLAG_SHIPPING_VIEW);
	}

	public double countShippingPrice() {
		return mModel == null ? 0 : mModel.getPrice();
	}

	public void updateShowAmt(double amt) {
		show(R.id.orderconfirm_amt_value, ToolUtil.toPrice(payable(amt)));
	}

	private double payable(double amt) {
		// Coupon and points are taken off first and clamped at 0, then shipping is added: 100 - 30
		// - 80 gives 0, plus shipping 10 gives 10.
		return Math.max(0, amt - mFragment.getCouponAmt() - mFragment.getPoint()) + countShippingPrice();
	}

	public boolean setShippingTypePackage(OrderConfirmBean pack) {
		if (mModel == null) {
			ToastUtils.show(mFragment.getActivity(), R.string.orderconfirm_empty_shipping);
			return false;
		}
		pack.setShipType(mModel.getId());
		pack.setShippingPrice(mModel.getPrice());
		pack.setPrice(payable(amt));
		return true;
	}
}
