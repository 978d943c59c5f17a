/*
 * Hosts the mobile-store category fragment and handles its MMSCategoryHandleListener callbacks by
 * starting other screens. Banner clicks open HTML5LinkActivity with the banner's URL and name.
 * Category node clicks open SearchListActivity_ with a SearchModel built from the node, then
 * record the node's path in RecentCategoryHelper.
 */
package com.dalvotia.module.category.activity;

import android.os.Bundle;

import com.dalvotia.R;
import com.dalvotia.base.HTML5LinkActivity;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.commonmodule.helper.RecentCategoryHelper;
import com.dalvotia.commonmodule.helper.SearchHelper;
import com.dalvotia.commonmodule.model.category.CategoryBanner;
import com.dalvotia.commonmodule.model.category.CategoryNodeBase;
import com.dalvotia.commonmodule.model.search.SearchModel;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.category.fragment.CategoryMMSFragment;
import com.dalvotia.module.category.fragment.CategoryMMSFragment_;
import com.dalvotia.module.category.listener.MMSCategoryHandleListener;
import com.dalvotia.module.search.activity.SearchListActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 移动卖场分类框层
 * 
 * 
 */
@EActivity(R.layout.activity_common_root)
public class CategoryMMSActivity extends DalvotiaActivity implements MMSCategoryHandleListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	protected void initView() {
		// The fragment is tagged with its simple class name and fills android.R.id.content.
		DalvotiaFragmentController.initFragment(getSupportFragmentManager(), CategoryMMSFragment_.builder().build(), CategoryMMSFragment.class.getSimpleName(), android.R.id.content);
	}

	/**
	 * @功能 点击banner，跳转到活动页
	 * @param categoryBanner
	 * @return void
	 */
	@Override
	public void onActView(CategoryBanner categoryBanner) {
		// A null banner is ignored, so nothing is started.
		if (categoryBanner != null) {
			Bundle bundle = new Bundle();
			// HTML5LinkActivity reads the page address under "link_url" and its title under
			// "activity_title".
			bundle.putString("link_url", categoryBanner.getUrl());
			bundle.putString("activity_title", categoryBanner.getName());
			ActivityUtils.startActivity(this, HTML5LinkActivity.class, bundle);
		}
	}

	/**
	 * @功能 去搜索
	 * @param nodeBase
	 * @return void
	 */
	@Override
	public void onSearch(CategoryNodeBase nodeBase) {
		// A null node is ignored; no search is started and no recent category is stored.
		if (nodeBase != null) {
			// SearchHelper turns the category node into the query the result list will run.
			SearchModel searchModel = SearchHelper.getSearchModel(nodeBase);
			Bundle param = new Bundle();
			param.putString("page_title", nodeBase.getName());
			param.putSerializable("search_model", searchModel);
			param.putBoolean("search_category", true);// 添加来自分类的搜索标识，返回时区分
			ActivityUtils.startActivity(this, SearchListActivity_.class, param);

			// The path is added to the recent categories after the search screen is launched, so
			// the history is updated only for nodes that were actually searched.
			RecentCategoryHelper.getInstance().addCate(nodeBase.getPath());
		}
	}
}
