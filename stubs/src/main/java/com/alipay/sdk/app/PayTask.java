package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay pay SDK (a billing service, not served here): every payment answers
 * unpaid, with the SDK's status 6001 (cancelled by the user).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers "resultStatus={6001};memo={…};result={}" for any order. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={未支付};result={}";
    }
}
