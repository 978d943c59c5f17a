/*
 * Shows order confirmation. onCreate sets the layout, adds a confirm fragment and sends page-view
 * statistics. The fragment is OrderQiangConfirmFragment_ when the product_isqiang extra is true
 * and OrderConfirmFragment_ otherwise. Back presses first let a visible coupon or invoice list
 * return its result. Results coming back re-run initFragment after login, forward a chosen address
 * and finish the order after payment.
 */
package com.dalvotia.module.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.account.fragment.CouponFragment;
import com.dalvotia.module.invoice.InvoiceListFragment;
import com.dalvotia.module.order.fragment.OrderConfirmBaseFragment;
import com.dalvotia.module.order.fragment.OrderConfirmFragment_;
import com.dalvotia.module.order.fragment.OrderQiangConfirmFragment_;
import com.dalvotia.statistics.StatisticsEngine;

public class OrderConfirmActivity extends DalvotiaActivity {

    /**
     * Extra keys; only REQUEST_PRODUCT_ISQIANG is read here, and the rest reach the fragment
     * through the copied extras.
     */
    public static final String REQUEST_CHANNEL_ID = "channel_id";
    public static final String REQUEST_PAY_TYPE = "pay_type";
    public static final String REQUEST_PRODUCT_ID = "product_id";
    public static final String REQUEST_PRODUCT_BUYNUM = "product_num";
    public static final String REQUEST_PRODUCT_ISQIANG = "product_isqiang";
    /**
     * Request code whose result re-runs initFragment whatever the result code.
     */
    public static final int REQUEST_FLAG_LOGIN = 1;
    /**
     * Kept across initFragment calls, so the call after login adds the same instance again instead
     * of building a new one.
     */
    public OrderConfirmBaseFragment mOrderConfirmFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        initFragment();
        StatisticsEngine.trackEvent(this, "go_order_confirm");

        JDReportHelper.sendJDReport(this,
                getResources().getString(R.string.page_OrderConfirmActivity));

        // Page-view record in which only curPage carries a value; the other fields are sent as
        // empty strings and loadTime as "0".
        JDMAPV jdmapv = new JDMAPV();
        jdmapv.lastPage = "";
        jdmapv.loadTime = "0";
        jdmapv.referParam = "";
        jdmapv.curPage = getResources().getString(
                R.string.page_OrderConfirmActivity);
        jdmapv.interfParam = "";
        jdmapv.skuId = "";
        jdmapv.ordId = "";
        jdmapv.shopId = "";

        JDMAHelper.sendPagePv(jdmapv, null);

    }

    private void initFragment() {
        // Defaults to the standard variant when there is no intent or the flag is missing.
        boolean isQiang = false;
        if (mGetIntent != null) {
            isQiang = mGetIntent.getBooleanExtra(REQUEST_PRODUCT_ISQIANG, false);
        }

        // Created only once. Both variants get the intent extras as arguments (buy now and the
        // pay type reach the cart variant this way).
        if (mOrderConfirmFragment == null) {
            if (isQiang) {
                mOrderConfirmFragment = new OrderQiangConfirmFragment_();
            } else {
                mOrderConfirmFragment = new OrderConfirmFragment_();
            }
            mOrderConfirmFragment.setArguments(mGetIntent == null ? null : mGetIntent.getExtras());
        }

        // Runs on every call, including the one after login; the fragment supplies its own page
        // id.
        DalvotiaFragmentController.initFragment(getSupportFragmentManager(),
                mOrderConfirmFragment,
                mOrderConfirmFragment.getFragmentPageId());
    }

    @Override
    protected boolean handleKeyBack() {

        // Key back always reports RESULT_OK to the caller before finishing, and returning true
        // marks the key as consumed.
        setResult(Activity.RESULT_OK);
        finish();
        return true;
    }

    @Override
    protected boolean handleFragmentBack() {

        // The coupon fragment is checked before the invoice list, and only a visible one is asked
        // to return its result; if neither is visible, false reports that nothing was handled.
        boolean handled = true;
        Fragment couponFragment = getSupportFragmentManager()
                .findFragmentByTag(CouponFragment.class.getSimpleName());
        if (couponFragment != null && couponFragment.isVisible()) {
            ((CouponFragment) couponFragment).returnResult();
        } else {
            Fragment invoiceFragment = getSupportFragmentManager()
                    .findFragmentByTag(InvoiceListFragment.class.getSimpleName());
            if (invoiceFragment != null && invoiceFragment.isVisible()) {
                ((InvoiceListFragment) invoiceFragment).returnResult();
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_FLAG_LOGIN:
                initFragment();
                break;
            // address selection
            case 2:
                // Only result code 512 passes the returned data on to the fragment, and only once
                // the fragment exists.
                if (resultCode == 512
                        && mOrderConfirmFragment != null) {
                    mOrderConfirmFragment.shippingAddressSelected(data);
                }
                break;
            // payment result
            case 2304:
                // Any result code other than RESULT_OK, cancel included, shows the failure toast;
                // orderFinish runs in both cases.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        ToastUtils.show(OrderConfirmActivity.this, "支付成功, 订单状态稍有迟延，请稍等.");
                        break;
                    default:
                        ToastUtils.show(OrderConfirmActivity.this, "财付通支付失败！");
                        break;
                }
                if (mOrderConfirmFragment != null) {
                    mOrderConfirmFragment.orderFinish();
                }
                break;
            default:
                break;
        }

    }
}
