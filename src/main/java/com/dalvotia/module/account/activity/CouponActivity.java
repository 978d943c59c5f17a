/*
 * Shows the coupon list as a screen of its own by putting a new generated coupon fragment, tagged
 * "coupon", into the window content root android.R.id.content.
 */
package com.dalvotia.module.account.activity;

import android.os.Bundle;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.account.fragment.CouponFragment_;

import org.androidannotations.annotations.EActivity;

/**
 * 优惠券单独Activity化 used to CouponFragment
 * 
 */
@EActivity(R.layout.activity_coupon)
public class CouponActivity extends DalvotiaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DalvotiaFragmentController.initFragment(getSupportFragmentManager(), new CouponFragment_(),
                "coupon", android.R.id.content);
    }

}
