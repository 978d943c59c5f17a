/*
 * Second category level. It takes the CategoryModel passed under "model", titles the nav bar with
 * its name and lists its sub-categories. Tapping one pushes NoteCategoryFragment_ with the full
 * sibling list, the tapped entry and its position.
 */
package com.dalvotia.module.category.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.model.category.CategoryModel;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.category.activity.CategoryActivity;
import com.dalvotia.module.category.adapter.CategoryAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_category)
public class SubCategoryFragment extends DalvotiaFragment implements
		AdapterView.OnItemClickListener {

	private final String LOG_TAG = CategoryActivity.class.getName();

	@ViewById(R.id.category_container)
	ListView list_view_category;

	@ViewById(R.id.category_sub_listview)
	ListView subListView;

	private CategoryAdapter adapter;

	ArrayList<CommonBaseModel> currentModels;

	private CategoryModel currentCategory;

	CommonBaseModel model;

	@AfterViews
	protected void initView() {

		this.currentModels = new ArrayList<CommonBaseModel>();
		
		// Put here by CategoryFragment. It is cast to CategoryModel below, so any other type
		// throws ClassCastException.
		model = (CommonBaseModel) this.mGetBundle.getSerializable("model");
		
		this.loadNavBar(this.getView(), R.id.category_navbar, ((CategoryModel)model).getName());

		this.currentCategory = (CategoryModel) this.model;

		// This list is both the adapter's data and the "subModelList" passed on a tap.
		this.currentModels.addAll(this.currentCategory.getSubCategorys());

		this.adapter = new CategoryAdapter(this.getActivity(),
				this.currentModels);

		this.list_view_category.setOnItemClickListener(this);
		this.list_view_category.setAdapter(this.adapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		CommonBaseModel subModel = (CommonBaseModel) adapter.getItem(position);

		Bundle bundle = new Bundle();
		// The whole list is sent so the next level can show the siblings. The position lets it
		// flag the tapped entry.
		bundle.putSerializable("subModelList", this.currentModels);
		bundle.putSerializable("subModelSelected", subModel);
		bundle.putInt("position", position);

		NoteCategoryFragment_ noteCategoryFragment = new NoteCategoryFragment_();
		noteCategoryFragment.setArguments(bundle);

		// The child fragment is added over android.R.id.content with the tag "aa2".
		DalvotiaFragmentController.addFragment(getFragmentManager(), noteCategoryFragment, android.R.id.content, "aa2");
	}
}
