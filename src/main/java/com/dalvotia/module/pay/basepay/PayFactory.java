package com.dalvotia.module.pay.basepay;

import android.app.Activity;

/**
 * Makes the PayCore of an order's pay type; null for a type that is not paid online here.
 */
public class PayFactory {

	/** Pay type of Alipay, as the server sends it with an order. */
	public static final int PAY_TYPE_ALIPAY = 2;

	public interface PayResponseListener {
		void onSuccess(String... result);

		void onError(String... error);
	}

	public static PayCore getInstance(Activity activity, int payType, String orderId, boolean isPackage) {
		if (payType != PAY_TYPE_ALIPAY) {
			return null;
		}
		return new PayCore(activity, orderId, isPackage);
	}
}
