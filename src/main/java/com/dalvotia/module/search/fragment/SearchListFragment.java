/*
 * initView reads the search model from the bundle and sets up the navigation bar, both lists and
 * their taps, then runs the first search. Each search replaces mProducts with the reply's list and
 * shows the total from the reply. The filter attributes are requested only the first time the
 * filter opens and are then kept, so selected options stay selected across later searches. The
 * filter rows are rebuilt from mAttributes and mExpanded on every adapter call, and picking an
 * option writes option() into the shared SearchModel before searching again.
 */
package com.dalvotia.module.search.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.model.SearchProductListModel;
import com.dalvotia.commonmodule.model.SearchProductModel;
import com.dalvotia.commonmodule.model.search.SearchFilterAttributeModel;
import com.dalvotia.commonmodule.model.search.SearchFilterOptionModel;
import com.dalvotia.commonmodule.model.search.SearchModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.search.SearchService;
import com.dalvotia.module.product.activity.ProductDetailActivity;
import com.dalvotia.module.product.activity.ProductDetailActivity_;
import com.dalvotia.module.search.activity.SearchListActivity;
import com.dalvotia.module.search.adapter.AttributeHolderLinearLayout;
import com.dalvotia.module.search.adapter.AttributeHolderLinearLayout_;
import com.dalvotia.module.search.adapter.SearchListItemLinearLayout;
import com.dalvotia.module.search.adapter.SearchListItemLinearLayout_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The result list of a search (argument search_model, title page_title): the products found with
 * their count; a tapped product opens its page. The filter (nav bar right) lists the search's
 * attributes; a tapped attribute shows its options, and a picked option searches again with it.
 */
@EFragment(R.layout.fragment_search_list)
public class SearchListFragment extends DalvotiaFragment {

	@ViewById(R.id.root_layout)
	protected View mRootView;

	@ViewById(R.id.global_container)
	protected ListView mListView;

	@ViewById(R.id.search_total)
	protected TextView mTotalText;

	@ViewById(R.id.search_filter_list)
	protected ListView mFilterList;

	/**
	 * One object shared by every request. setOption changes it in place, so later searches and the
	 * filter request carry the picked options.
	 */
	private SearchModel mSearchModel;
	private final ArrayList<SearchProductModel> mProducts = new ArrayList<SearchProductModel>();
	/**
	 * Null means not loaded. showFilter requests the attributes only while it is null.
	 */
	private ArrayList<SearchFilterAttributeModel> mAttributes;
	/**
	 * The attribute whose options are listed under it, or null when none is open. It is matched by
	 * object identity, so it has to be one of the mAttributes elements.
	 */
	private SearchFilterAttributeModel mExpanded;

	@AfterViews
	protected void initView() {
		// Must be read before search() below, which builds its request from it.
		mSearchModel = (SearchModel) mGetBundle.getSerializable(SearchListActivity.REQUEST_SEARCH_MODEL);
		loadNavBar(mRootView, R.id.navbar_layout, mGetBundle.getString(SearchListActivity.REQUEST_PAGE_TITLE));
		setNavBarRightText(R.string.search_filter);
		setNavBarRightImgListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the filter: a visible list is hidden, otherwise it is shown, and loaded
				// on the first open.
				showFilter(mFilterList.getVisibility() != View.VISIBLE);
			}
		});
		mListView.setAdapter(mProductAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle param = new Bundle();
				// The position indexes mProducts directly because this adapter has exactly one row
				// per product.
				param.putLong(ProductDetailActivity.REQUEST_PRODUCT_ID, mProducts.get(position).getProductId());
				param.putBoolean(ProductDetailActivity.REQUEST_SEARCH_FROM_WX,
						mGetBundle.getBoolean(SearchListActivity.REQUEST_SEARCH_FROM_WX));
				ActivityUtils.startActivity(getActivity(), ProductDetailActivity_.class, param);
			}
		});
		mFilterList.setAdapter(mFilterAdapter);
		mFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = mFilterAdapter.getItem(position);
				if (item instanceof SearchFilterAttributeModel) {
					// Tapping the open attribute closes it, and tapping another one moves the
					// expansion there, so at most one is open.
					mExpanded = item == mExpanded ? null : (SearchFilterAttributeModel) item;
					mFilterAdapter.notifyDataSetChanged();
				} else {
					((SearchFilterOptionModel) item).setSelect(!((SearchFilterOptionModel) item).isSelect());
					// The option string is rebuilt from every selected option, not just the one
					// tapped. That way deselecting an option also removes it from the search.
					mSearchModel.setOption(option());
					// The filter is hidden before the new search, so the results are visible.
					showFilter(false);
					search();
				}
			}
		});
		// The first search uses the model exactly as passed in.
		search();
	}

	private void search() {
		// The loading layer is closed in both callbacks.
		showLoadingLayer(mRootView);
		SimpleServiceCallBack<SearchProductListModel> callBack = new SimpleServiceCallBack<SearchProductListModel>() {
			@Override
			public void onSuccess(int token, SearchProductListModel result) {
				closeLoadingLayer();
				// Cleared before parsing, so each reply replaces the list. If parsing stops part
				// way, the rows read so far are kept and the total is still updated.
				mProducts.clear();
				try {
					// getData is parsed as a JSON object, and a missing list key gives an empty
					// result.
					JSONArray list = new JSONObject(result.getData()).optJSONArray("list");
					for (int i = 0; list != null && i < list.length(); i++) {
						SearchProductModel model = new SearchProductModel();
						model.parse(list.getJSONObject(i));
						mProducts.add(model);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				((SearchListActivity) getActivity()).total_num = result.getTotal();
				// The count comes from the reply's total, not from how many rows were parsed.
				mTotalText.setText(getString(R.string.search_total, result.getTotal()));
				mProductAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(int token, ErrorMsg errorMsg) {
				closeLoadingLayer();
				ToastUtils.show(getActivity(), errorMsg.getErrorMsg());
			}
		};
		sendRequest(SearchService.getSearchResult(mSearchModel, callBack), callBack);
	}

	private void showFilter(boolean show) {
		// Visibility changes at once, and the attributes fill the list when their reply arrives.
		mFilterList.setVisibility(show ? View.VISIBLE : View.GONE);
		// After a failed request mAttributes stays null, so the next open asks again.
		if (show && mAttributes == null) {
			SimpleServiceCallBack<ArrayList<SearchFilterAttributeModel>> callBack = new SimpleServiceCallBack<ArrayList<SearchFilterAttributeModel>>() {
				@Override
				public void onSuccess(int token, ArrayList<SearchFilterAttributeModel> result) {
					mAttributes = result;
					mFilterAdapter.notifyDataSetChanged();
				}

				@Override
				public void onFail(int token, ErrorMsg errorMsg) {
					ToastUtils.show(getActivity(), errorMsg.getErrorMsg());
				}
			};
			// Sent with the current search model, options included.
			sendRequest(SearchService.searchNew(mSearchModel, callBack), callBack);
		}
	}

	/** The picked options as attribute:option pairs joined by ';'. */
	private String option() {
		// Example: Colour with Red and Blue picked and Size with L picked gives
		// "Colour:Red;Colour:Blue;Size:L". The separator goes only between pairs, and nothing
		// picked gives "".
		StringBuilder option = new StringBuilder();
		for (SearchFilterAttributeModel attribute : mAttributes) {
			for (SearchFilterOptionModel model : attribute.getSearchFilterOptionModels()) {
				if (model.isSelect()) {
					option.append(option.length() > 0 ? ";" : "").append(attribute.getName()).append(':').append(model.getName());
				}
			}
		}
		return option.toString();
	}

	private final BaseAdapter mProductAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mProducts.size();
		}

		@Override
		public Object getItem(int position) {
			return mProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The instanceof check makes sure only a row of this type is reused, and any other
			// recycled view is replaced.
			SearchListItemLinearLayout row = convertView instanceof SearchListItemLinearLayout
					? (SearchListItemLinearLayout) convertView : SearchListItemLinearLayout_.build(getActivity());
			row.bind(mProducts.get(position));
			return row;
		}
	};

	/** The attributes, each followed by its options while it is the expanded one. */
	private final BaseAdapter mFilterAdapter = new BaseAdapter() {
		// Rebuilt on every call. Example: attributes A, B, C with B expanded into b1, b2 give [A,
		// B, b1, b2, C], so position 2 is b1.
		private ArrayList<Object> items() {
			ArrayList<Object> items = new ArrayList<Object>();
			for (int i = 0; mAttributes != null && i < mAttributes.size(); i++) {
				items.add(mAttributes.get(i));
				if (mAttributes.get(i) == mExpanded) {
					items.addAll(mExpanded.getSearchFilterOptionModels());
				}
			}
			return items;
		}

		@Override
		public int getCount() {
			return items().size();
		}

		@Override
		public Object getItem(int position) {
			return items().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make the list recycle attribute rows only as attribute rows and
			// option rows only as option rows, which keeps the casts in getView valid.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// 0 for an attribute row, 1 for an option row.
			return getItem(position) instanceof SearchFilterAttributeModel ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			if (item instanceof SearchFilterAttributeModel) {
				AttributeHolderLinearLayout row = convertView != null ? (AttributeHolderLinearLayout) convertView
						: AttributeHolderLinearLayout_.build(getActivity());
				// The second argument tells the row whether its options are open below it.
				row.bind((SearchFilterAttributeModel) item, item == mExpanded);
				return row;
			}
			TextView row = convertView != null ? (TextView) convertView
					: (TextView) View.inflate(getActivity(), android.R.layout.simple_list_item_checked, null);
			// The check mark follows the option's own selected flag, which the click handler
			// toggles.
			row.setText(((SearchFilterOptionModel) item).getName());
			((android.widget.CheckedTextView) row).setChecked(((SearchFilterOptionModel) item).isSelect());
			return row;
		}
	};
}
