package com.jd.kepler.nativelib.module.product.bridge;

import com.jd.kepler.nativelib.module.product.entity.KeplerPdCouponListEntity;

import java.util.List;

/**
 * Hands the coupons of the product page to the one view that shows them (the coupon floor, then
 * its dialog).
 */
public class CouponManager {

	public interface CouponListener {
		void onCouponsLoaded(List<KeplerPdCouponListEntity.CouponItem> coupons);
	}

	private static final CouponManager instance = new CouponManager();
	private CouponListener listener;

	public static CouponManager getInstance() {
		return instance;
	}

	public void setListener(CouponListener listener) {
		this.listener = listener;
	}

	public void loadCoupons(KeplerPdCouponListEntity entity) {
		if (listener != null) {
			listener.onCouponsLoaded(entity == null ? null : entity.getBatches());
		}
	}
}
