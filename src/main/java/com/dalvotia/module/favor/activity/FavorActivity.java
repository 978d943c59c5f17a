/*
 * Activity whose only content is a FavorFragment_, placed after AndroidAnnotations has bound its
 * views.
 */
package com.dalvotia.module.favor.activity;

import android.os.Bundle;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.favor.fragment.FavorFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_favor)
public class FavorActivity extends DalvotiaActivity {
    /**
     * Adds nothing beyond the superclass setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initView(){
        // The fragment goes into the window's root content container under the tag "favor".
        DalvotiaFragmentController.initFragment(getSupportFragmentManager(), new FavorFragment_(), "favor", android.R.id.content);
    }
}
