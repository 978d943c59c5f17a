/*
 * Shows a search list by passing the launching intent's extras to a new SearchListFragment_ as its
 * arguments and putting it in the R.id.content container once the views are bound.
 */
package com.dalvotia.module.search.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.search.fragment.SearchListFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_search_list)
public class SearchListActivity extends DalvotiaActivity {
	/**
	 * Whatever extras a caller sets under these keys reach the fragment, because the whole extras
	 * bundle is forwarded.
	 */
	public static final String REQUEST_SEARCH_CATE = "search_category";
	public static final String REQUEST_SEARCH_MODEL = "search_model";
	public static final String REQUEST_PAGE_TITLE = "page_title";
	public static final String REQUEST_SEARCH_URL = "search_url";
	public static final String REQUEST_SEARCH_FROM_WX = "search_from_wx";
	
	public int total_num = 0;
	@AfterViews
	protected void initView() {
		Intent param = getIntent();
		SearchListFragment_ fragment = new SearchListFragment_();
		// Without an intent, the fragment is added with no arguments.
		if(param != null){
			Bundle bundle = param.getExtras();
			fragment.setArguments(bundle);
		}

		// The fragment's class name serves as its tag.
		DalvotiaFragmentController.initFragment(getSupportFragmentManager(),fragment,SearchListFragment_.class.getName(),R.id.content);
	}
}
