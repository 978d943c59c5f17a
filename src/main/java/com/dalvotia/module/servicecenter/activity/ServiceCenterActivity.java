/*
 * Service centre screen: it sets the navigation bar title and routes each of its two entries
 * elsewhere, after-sale to PostSaleActivity and feedback to a FeedbackListFragment added in this
 * activity.
 */
package com.dalvotia.module.servicecenter.activity;

import android.view.View;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.module.servicecenter.fragment.FeedbackListFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * The service centre of the account: after-sale requests and the feedback history.
 */
@EActivity(R.layout.activity_service_center)
public class ServiceCenterActivity extends DalvotiaActivity {

    @AfterViews
    protected void initViews() {
        loadNavBar(R.id.layout_navbar, R.string.service_center);
    }

    @Click({R.id.service_center_postsale, R.id.service_center_feedback})
    protected void viewClick(View view) {
        // Only the two ids in @Click reach here, so any id other than the after-sale one means the
        // feedback entry.
        if (view.getId() == R.id.service_center_postsale) {
            ActivityUtils.startActivity(this, PostSaleActivity.class);
        } else {
            DalvotiaFragmentController.addFragment(getSupportFragmentManager(), FeedbackListFragment_.builder().build(),
                    "FeedbackListFragment");
        }
    }
}
