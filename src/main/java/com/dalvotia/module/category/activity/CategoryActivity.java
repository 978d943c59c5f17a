/*
 * Hosts CategoryFragment_ as the whole content area once AndroidAnnotations has set the
 * activity_category layout.
 */
package com.dalvotia.module.category.activity;

import android.os.Bundle;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.category.fragment.CategoryFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 分类框层
 * 
 */
@EActivity(R.layout.activity_category)
public class CategoryActivity extends DalvotiaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	protected void initView() {
		// Runs after the annotated layout is inflated and places the fragment in
		// android.R.id.content under the tag "aa".
		DalvotiaFragmentController.initFragment(getSupportFragmentManager(), new CategoryFragment_(),"aa", android.R.id.content);
	}
}
