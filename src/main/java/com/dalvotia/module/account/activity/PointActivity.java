package com.dalvotia.module.account.activity;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.account.fragment.PointFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Host of PointFragment. The extra "type" (1 points, 2 balance) becomes the fragment tag
 * ("point" or "balance") by which the fragment chooses its list.
 */
@EActivity(R.layout.activity_common_root)
public class PointActivity extends DalvotiaActivity {

    @AfterViews
    protected void initViews() {
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            String tag = getIntent().getIntExtra("type", 1) == 2 ? "balance" : "point";
            DalvotiaFragmentController.initFragment(getSupportFragmentManager(), PointFragment_.builder().build(),
                    tag, R.id.content);
        }
    }
}
