package com.dalvotia.module.order.view;

import android.os.Bundle;

import com.dalvotia.R;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.model.coupon.CouponModel;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.account.fragment.CouponFragment;
import com.dalvotia.module.account.fragment.CouponFragment_;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.module.order.bean.OrderConfirmBean;
import com.dalvotia.module.order.fragment.OrderConfirmBaseFragment;

/**
 * The coupon of the order: opens the coupon list in select mode, shows the coupon picked and has
 * the amount to pay recounted.
 */
public class CouponView extends OrderBaseView<CouponModel, Void> {

	public CouponView(OrderConfirmBaseFragment fragment) {
		super(fragment);
	}

	public CouponModel getCouponModel() {
		return mModel;
	}

	public boolean isUseCoupon() {
		return mModel != null;
	}

	/** Drops the coupon, as a reloaded page may no longer allow it. */
	public void updateCoupon() {
		setCouponModel(null);
	}

	private void setCouponModel(CouponModel coupon) {
		mModel = coupon;
		show(R.id.orderconfirm_coupon_value, coupon == null ? mFragment.getString(R.string.orderconfirm_no_coupon)
				: "-¥" + ToolUtil.toPrice(coupon.coupon_amt));
	}

	public void setCoupon(OrderConfirmBean pack) {
		pack.setCouponCode(mModel.code);
	}

	public void showCouponsList(double amt, int district, int payType, String items, boolean isBuyImmediately) {
		Bundle args = new Bundle();
		args.putBoolean(IntentTags.isSelectCouponModel.toString(), true);
		args.putString(IntentTags.couponCode.toString(), mModel == null ? "" : mModel.code);
		args.putInt(IntentTags.district.toString(), district);
		args.putInt(IntentTags.paytype.toString(), payType);
		args.putString(IntentTags.items.toString(), items);
		CouponFragment fragment = new CouponFragment_();
		fragment.setArguments(args);
		fragment.setCouponPickListener(new CouponFragment.CouponPickListener() {
			@Override
			public void couponPick(CouponModel coupon, boolean isUseNow) {
				// Back without a pick keeps the coupon in use (isUseNow) or drops it.
				if (coupon != null || !isUseNow) {
					setCouponModel(coupon);
					mFragment.updateAMT();
				}
			}
		});
		DalvotiaFragmentController.addFragment(mFragment.getFragmentManager(), fragment,
				CouponFragment.class.getSimpleName());
	}
}
