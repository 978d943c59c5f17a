/*
 * Turns a JSON array of coupon objects into a list of entries with an amount and a name. The
 * nested entry class has only getters, so this parse is what fills its fields.
 */
package com.dalvotia.module.product.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The coupons given with a product. */
public class ProductCouponGiftModel implements Serializable {

	private ArrayList<CouponGiftModel> couponModels = new ArrayList<CouponGiftModel>();

	/**
	 * A null array leaves the list as it was. The list is never cleared, so a second call appends
	 * its coupons after the first call's.
	 */
	public void parse(JSONArray json) {
		for (int i = 0; json != null && i < json.length(); i++) {
			JSONObject coupon = json.optJSONObject(i);
			CouponGiftModel model = new CouponGiftModel();
			// optLong and optString give 0 and "" when a key is missing, so an entry is still
			// added for each element.
			model.couponAmt = coupon.optLong("couponAmt");
			model.couponName = coupon.optString("couponName");
			couponModels.add(model);
		}
	}

	public ArrayList<CouponGiftModel> getCouponModels() { return couponModels; }

	/** One coupon: its amount (in fen) and name. */
	public static class CouponGiftModel extends CommonBaseModel implements Serializable {
		private long couponAmt;
		private String couponName;

		public long getCouponAmt() { return couponAmt; }
		public String getCouponName() { return couponName; }
	}
}
