/*
 * Hosts the after-sale flow in fragments. onCreate installs the list fragment under the tag
 * "PostSaleListFragment". The list reports a chosen request through onItemClick, which adds a
 * detail fragment carrying that request's id.
 */
package com.dalvotia.module.servicecenter.activity;

import android.os.Bundle;

import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.module.servicecenter.fragment.PostSaleDetailFragment;
import com.dalvotia.module.servicecenter.fragment.PostSaleDetailFragment_;
import com.dalvotia.module.servicecenter.fragment.PostSaleListFragment_;
import com.dalvotia.module.servicecenter.listener.IPostSaleHandleListener;

/**
 * After-sale requests: the list first; a tapped request opens its detail on top.
 */
public class PostSaleActivity extends DalvotiaActivity implements IPostSaleHandleListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DalvotiaFragmentController.initFragment(getSupportFragmentManager(), PostSaleListFragment_.builder().build(),
                "PostSaleListFragment");
    }

    @Override
    public void onItemClick(int applyId) {
        Bundle bundle = new Bundle();
        bundle.putInt(IntentTags.applyID.toString(), applyId);
        PostSaleDetailFragment fragment = PostSaleDetailFragment_.builder().build();
        // These arguments replace the empty Bundle the builder set, so the detail fragment
        // receives only the apply id.
        fragment.setArguments(bundle);
        DalvotiaFragmentController.addFragment(getSupportFragmentManager(), fragment, "PostSaleDetailFragment");
    }
}
