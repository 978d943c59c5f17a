/*
 * Third category level. It reads from its arguments the sibling sub-category list, the chosen
 * sub-category and that entry's position, which SubCategoryFragment supplies. The left list shows
 * the siblings with the chosen one flagged. The right subListView shows the chosen entry's nodes.
 * On the first display the right list slides in, and the left adapter is only created when that
 * animation ends. Later taps just move the selection flag and notify. Tapping a node opens the
 * search list for it and records its path as a recent category.
 */
package com.dalvotia.module.category.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.commonmodule.helper.RecentCategoryHelper;
import com.dalvotia.commonmodule.helper.SearchHelper;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.model.category.CategoryModel;
import com.dalvotia.commonmodule.model.search.SearchModel;
import com.dalvotia.module.category.activity.CategoryActivity;
import com.dalvotia.module.category.adapter.CategoryAdapter;
import com.dalvotia.module.category.adapter.SubCategoryAdapter;
import com.dalvotia.module.search.activity.SearchListActivity_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_category)
public class NoteCategoryFragment extends DalvotiaFragment implements
		AdapterView.OnItemClickListener {
	
	private final String LOG_TAG = CategoryActivity.class.getName();

	@ViewById(R.id.category_container)
	ListView list_view_category;
	
	@ViewById(R.id.category_sub_listview)
	ListView subListView;
	
	private ArrayList<CategoryModel.SubCategoryModel> subs;
	
	/**
	 * Backing list of the right-hand CategoryAdapter. The node click listener also reads it, so it
	 * is cleared and refilled for each selection.
	 */
	private ArrayList<CommonBaseModel> nodes = new ArrayList<CommonBaseModel>();
	
	/**
	 * Stays null until the first slide-in animation ends. Before that, the left list has no
	 * adapter and cannot deliver clicks.
	 */
	private SubCategoryAdapter subAdapter;

	@AfterViews
	protected void initView() {
		
		// These keys must match the ones SubCategoryFragment puts into the bundle.
		this.subs = (ArrayList<CategoryModel.SubCategoryModel>) this.mGetBundle.getSerializable("subModelList");
		final int position = this.mGetBundle.getInt("position");
		CategoryModel.SubCategoryModel subCategory = (CategoryModel.SubCategoryModel) this.mGetBundle.getSerializable("subModelSelected");
		this.initNodes(subCategory, position);
		
		this.list_view_category.setOnItemClickListener(this);
		
		// The nav-bar title comes from the selected sub-category's name.
		this.loadNavBar(this.getView(), R.id.category_navbar, subCategory.getName());
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The left adapter is built from subs, so this position also indexes subs inside
		// initNodes.
		CategoryModel.SubCategoryModel subCategory = (CategoryModel.SubCategoryModel) this.subAdapter.getItem(position);
		this.initNodes(subCategory, position);
		
	}
	
	private void initNodes(CategoryModel.SubCategoryModel subCategory, final int position) {
		this.nodes.clear();
		this.nodes.addAll(subCategory.getNodes());
		
		// Visibility marks the first call. On the first call the list is not yet visible, so it
		// animates in. On later calls it is already visible, so only the flags change.
		if (this.subListView.getVisibility() != View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fly_right_in);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Every flag is reset and then only the entry at position is set, so exactly
					// one sibling is marked.
					for (CategoryModel.SubCategoryModel sub: NoteCategoryFragment.this.subs) {
						sub.isSelected = false;
					}
					NoteCategoryFragment.this.subs.get(position).isSelected = true;
					NoteCategoryFragment.this.subAdapter = new SubCategoryAdapter(NoteCategoryFragment.this.getActivity(), NoteCategoryFragment.this.subs);
					NoteCategoryFragment.this.list_view_category.setAdapter(NoteCategoryFragment.this.subAdapter);
				}
			});
			subListView.startAnimation(animation);
		} else {
			for (CategoryModel.SubCategoryModel sub: NoteCategoryFragment.this.subs) {
				sub.isSelected = false;
			}
			NoteCategoryFragment.this.subs.get(position).isSelected = true;
			NoteCategoryFragment.this.subAdapter.notifyDataSetChanged();
		}

		// A new CategoryAdapter over nodes is attached on every selection.
		this.subListView.setDividerHeight(0);
		this.subListView.setAdapter(new CategoryAdapter(this.getActivity(), this.nodes));

		this.subListView.setVisibility(View.VISIBLE);
		this.subListView.bringToFront();
		
		// The listener is replaced on each call. It reads the nodes field when clicked, so it
		// always sees the current selection.
		this.subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Right-list entries are assumed to be NodeCategoryModel instances.
				CategoryModel.NodeCategoryModel node = (CategoryModel.NodeCategoryModel) nodes.get(position);
				
				SearchModel searchModel = SearchHelper.getSearchModel(node);
				Bundle param = new Bundle();
				param.putString("page_title", node.name);
				param.putSerializable("search_model", searchModel);
				param.putBoolean("search_category", true);
				ActivityUtils.startActivity(getActivity(), SearchListActivity_.class, param);
				
				// The node's path is recorded as a recent category after the search screen is
				// started.
				RecentCategoryHelper.getInstance().addCate(node.path);

			}
		});
	}
}
