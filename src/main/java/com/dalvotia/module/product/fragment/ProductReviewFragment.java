/*
 * Shows a product's reviews in three tabs: satisfied, general and unsatisfied. Each tab has its
 * own list view, adapter, review list and paged loading. The three SparseIntArrays are keyed by
 * tab (a radio button id) and hold the next page to request, the request state, and whether the
 * next successful response is a first load. Tab switches and pull-to-refresh both go through
 * sendRequest. sendRequest uses the tab id as the request token, so each response updates the tab
 * that asked for it, even after the user has moved to another tab.
 */
package com.dalvotia.module.product.fragment;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.commonmodule.model.feedback.ReviewCountModel;
import com.dalvotia.commonmodule.model.feedback.ReviewModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.product.adapter.ProductReviewAdapter;
import com.dalvotia.module.product.bean.ProductReviewBean;
import com.dalvotia.module.product.enums.ProductReviewType;
import com.dalvotia.module.product.service.ProductService;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase.Mode;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_product_review)
public class ProductReviewFragment extends DalvotiaFragment implements RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener {
	/**
	 * Radio button ids double as tab keys for every SparseIntArray here and as the request token,
	 * so each id must be unique among the three.
	 */
	public static final int TAB_SATISFY = R.id.item_review_tab_satisfy;
	public static final int TAB_GENERAL = R.id.item_review_tab_general;
	public static final int TAB_UNSATISFY = R.id.item_review_tab_unsatisfy;

	// Per-tab request states kept in mRequestStatusInfo
	private static final int REQUEST_PREPARE = 0;
	private static final int REQUEST_LOADING = 1;
	private static final int REQUEST_FINISH = 2;
	@FragmentArg
	public long mProductId;
	@FragmentArg
	public ReviewCountModel mReviewCountModel;
	@ViewById(R.id.root_layout)
	public View mRootView;
	@ViewById(R.id.item_review_tab)
	public RadioGroup mRadioGroup;
	@ViewById(R.id.item_review_tab_general)
	public RadioButton mGeneryRB;
	@ViewById(R.id.item_review_tab_unsatisfy)
	public RadioButton mUnsatisfyRB;
	@ViewById(R.id.item_review_tab_satisfy)
	public RadioButton mSatisfyRB;
	@ViewById(R.id.listview_item_review_satisfy)
	public PullToRefreshListView mSatisfyListView;
	@ViewById(R.id.listview_item_review_genery)
	public PullToRefreshListView mGeneryListView;
	@ViewById(R.id.listview_item_review_unsatisfy)
	public PullToRefreshListView mUnsatifyListView;

	/**
	 * Each adapter wraps the matching review list created in onCreate, so appending to that list
	 * followed by notifyDataSetChanged shows the new rows.
	 */
	private ProductReviewAdapter mReviewSatisfyAdapter;
	private ProductReviewAdapter mReviewGeneryAdapter;
	private ProductReviewAdapter mReviewUnSatisfyAdapter;

	private ArrayList<ReviewModel> mSatisfyReviewModels;
	private ArrayList<ReviewModel> mGeneralReviewModels;
	private ArrayList<ReviewModel> mUnSatisfyReviewModels;
	/**
	 * Next page number to request per tab. It starts at 1 and is incremented after each non-empty
	 * response.
	 */
	private SparseIntArray mPageInfo;
	private SparseIntArray mRequestStatusInfo;
	/**
	 * A value of 1 means the next success clears the tab's list and drops the loading footer; that
	 * success sets it back to 0.
	 */
	private SparseIntArray mTabInitstate;
	/**
	 * Starts on the satisfied tab, matching the list that initViewData makes visible and the
	 * button renderTab checks.
	 */
	private int mCurrentSelectTab = TAB_SATISFY;
	/**
	 * A single loading footer shared by all three list views, so it has to be removed from one
	 * list before it is added to another.
	 */
	private ViewGroup mFooterView;

	public ProductReviewFragment() {
		mPageInfo = new SparseIntArray();
		mRequestStatusInfo = new SparseIntArray();
		mTabInitstate = new SparseIntArray();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The lists are created here, before initViewData builds adapters on them.
		mSatisfyReviewModels = new ArrayList<ReviewModel>();
		mGeneralReviewModels = new ArrayList<ReviewModel>();
		mUnSatisfyReviewModels = new ArrayList<ReviewModel>();

		mFooterView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.global_listview_loading, null);

		JDReportHelper.sendJDReport(getActivity(), getResources().getString(R.string.page_ProductReviewFragment));
		// Page-view report: only the current page name is filled in, and the other fields are sent
		// empty or zero.
		JDMAPV pv = new JDMAPV();
		pv.lastPage = "";
		pv.loadTime = "0";
		pv.referParam = "";
		pv.curPage = getResources().getString(R.string.page_ProductReviewFragment);
		pv.interfParam = "";
		pv.skuId = "";
		pv.ordId = "";
		pv.shopId = "";
		JDMAHelper.sendPagePv(pv, null);
	}

	@AfterViews
	public void initViewData() {
		loadNavBar(mRootView, R.id.navibar);
		mReviewSatisfyAdapter = new ProductReviewAdapter(getActivity(), mSatisfyReviewModels);
		mReviewGeneryAdapter = new ProductReviewAdapter(getActivity(), mGeneralReviewModels);
		mReviewUnSatisfyAdapter = new ProductReviewAdapter(getActivity(), mUnSatisfyReviewModels);

		// Pull is disabled until the first response or failure sets a mode, which prevents
		// refreshing before anything has loaded.
		mSatisfyListView.setMode(Mode.DISABLED);
		mGeneryListView.setMode(Mode.DISABLED);
		mUnsatifyListView.setMode(Mode.DISABLED);
		mSatisfyListView.setAdapter(mReviewSatisfyAdapter);
		mGeneryListView.setAdapter(mReviewGeneryAdapter);
		mUnsatifyListView.setAdapter(mReviewUnSatisfyAdapter);

		mRadioGroup.setOnCheckedChangeListener(this);
		mSatisfyListView.setOnRefreshListener(this);
		mGeneryListView.setOnRefreshListener(this);
		mUnsatifyListView.setOnRefreshListener(this);

		mSatisfyReviewModels.clear();
		mGeneralReviewModels.clear();
		mUnSatisfyReviewModels.clear();
		mSatisfyListView.setVisibility(View.VISIBLE);
		mGeneryListView.setVisibility(View.GONE);
		mUnsatifyListView.setVisibility(View.GONE);

		// Page and first-load state must be set before renderTab, because checking a button can
		// run onCheckedChanged, which reads them.
		initPageInfo();
		renderTab();
	}

	private void initPageInfo() {
		mPageInfo.put(TAB_SATISFY, 1);
		mPageInfo.put(TAB_GENERAL, 1);
		mPageInfo.put(TAB_UNSATISFY, 1);

		mTabInitstate.put(TAB_SATISFY, 1);
		mTabInitstate.put(TAB_GENERAL, 1);
		mTabInitstate.put(TAB_UNSATISFY, 1);
	}

	public void renderTab() {
		// A missing count model counts as zero reviews for every tab.
		int satisfyNum = mReviewCountModel == null ? 0 : mReviewCountModel.getSatisfied();
		int geneNum = mReviewCountModel == null ? 0 : mReviewCountModel.getGeneral();
		int unsatisfyNum = mReviewCountModel == null ? 0 : mReviewCountModel.getUnsatisfied();

		// A tab with zero reviews is marked finished, so switching to it never sends a request.
		mRequestStatusInfo.put(TAB_SATISFY, satisfyNum == 0 ? REQUEST_FINISH : REQUEST_PREPARE);
		mRequestStatusInfo.put(TAB_GENERAL, geneNum == 0 ? REQUEST_FINISH : REQUEST_PREPARE);
		mRequestStatusInfo.put(TAB_UNSATISFY, unsatisfyNum == 0 ? REQUEST_FINISH : REQUEST_PREPARE);

		mSatisfyRB.setText(getActivity().getString(R.string.satisfy_num, satisfyNum));
		mGeneryRB.setText(getActivity().getString(R.string.general_num, geneNum));
		mUnsatisfyRB.setText(getActivity().getString(R.string.unsatisfy_num, unsatisfyNum));

		// When this changes the checked button, onCheckedChanged runs, adds the footer and
		// requests page 1 of the satisfied tab.
		mSatisfyRB.setChecked(true);
	}

	private void sendRequest() {
		// Only a prepared tab may load. The loading state set just below blocks duplicate
		// requests, and the finished state blocks requests past the last page.
		if (mRequestStatusInfo.get(mCurrentSelectTab) != REQUEST_PREPARE) {
			return;
		}
		mRequestStatusInfo.put(mCurrentSelectTab, REQUEST_LOADING);
		ProductReviewType type = (mCurrentSelectTab == TAB_SATISFY ? ProductReviewType.REVIEW_SATISFY
				: (mCurrentSelectTab == TAB_GENERAL ? ProductReviewType.REVIEW_GENERAL : ProductReviewType.REVIEW_UNSATISFY));
		SimpleServiceCallBack<ArrayList<ReviewModel>> callBack = new SimpleServiceCallBack<ArrayList<ReviewModel>>() {
			@Override
			public void onSuccess(int requestToken, ArrayList<ReviewModel> details) {
				getListViewbyId(requestToken).onRefreshComplete();

				// On a first load or a pull from the start, the list is replaced instead of
				// appended to, and the footer added by onCheckedChanged is removed.
				if (mTabInitstate.get(requestToken) > 0) {
					mTabInitstate.put(requestToken, 0);
					getModelsById(requestToken).clear();
					getListViewbyId(requestToken).getRefreshableView().removeFooterView(mFooterView);
				}
				
				if (details.size() == 0) {
					mRequestStatusInfo.put(requestToken, REQUEST_FINISH);
					getListViewbyId(requestToken).setMode(Mode.PULL_FROM_START);
				} else {
					getModelsById(requestToken).addAll(details);
					mPageInfo.put(requestToken, mPageInfo.get(requestToken) + 1);
					// Fewer than 10 items is treated as the last page. For example, page 1 returns
					// 10 items, so the page becomes 2 and the mode becomes BOTH; page 2 then
					// returns 4 items, so the tab is finished and only pull from start stays
					// enabled.
					mRequestStatusInfo.put(requestToken, details.size() < 10 ? REQUEST_FINISH : REQUEST_PREPARE);
					if (details.size() < 10) {
						getListViewbyId(requestToken).setMode(Mode.PULL_FROM_START);
					} else {
						getListViewbyId(requestToken).setMode(Mode.BOTH);
					}
				}

				// A tab that is not showing is not notified here; onCheckedChanged rebinds its
				// adapter when the user switches to it.
				if (requestToken == mCurrentSelectTab) {
					getAdapterById(requestToken).notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(int requestToken, ErrorMsg error) {
				// A failure makes the tab requestable again, and the page number is left
				// unchanged, so a retry asks for the same page.
				mRequestStatusInfo.put(requestToken, REQUEST_PREPARE);
				getListViewbyId(requestToken).onRefreshComplete();
				if (mTabInitstate.get(requestToken) > 0) {
					getListViewbyId(requestToken).getRefreshableView().removeFooterView(mFooterView);
				}
				// A failed first load would otherwise leave pull disabled, and the user could not
				// retry.
				if (getListViewbyId(requestToken).getMode() == Mode.DISABLED) {
					getListViewbyId(requestToken).setMode(Mode.PULL_FROM_START);
				}
			}
		};

		ProductReviewBean reviewBean = new ProductReviewBean();
		reviewBean.setPid(mProductId);
		reviewBean.setPage(mPageInfo.get(mCurrentSelectTab));
		reviewBean.setType(getReviewType(type));
		RequestInfo requestInfo = ProductService.getInstance().getReviews(reviewBean, callBack);
		// The token is set after getReviews returns; the callbacks read it back as the tab key.
		requestInfo.setRequestToken(mCurrentSelectTab);
		sendRequest(requestInfo, callBack);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The previous tab's label goes to the border color and the new one to white.
		if (mCurrentSelectTab != 0) {
			RadioButton rb = getRBbyId(mCurrentSelectTab);
			if (rb != null) {
				rb.setTextColor(getActivity().getResources().getColor(R.color.global_line_border_color));
			}
		}
		if (checkedId > 0) {
			RadioButton rb = getRBbyId(checkedId);
			if (rb != null) {
				rb.setTextColor(getActivity().getResources().getColor(R.color.white));
			}
		}

		// The footer is detached before the old list is hidden so it can be attached to the new
		// list later.
		getListViewbyId(mCurrentSelectTab).getRefreshableView().removeFooterView(mFooterView);
		getListViewbyId(mCurrentSelectTab).setVisibility(View.GONE);

		mCurrentSelectTab = checkedId;
		// Rebinding picks up any rows that arrived while this tab was hidden.
		getAdapterById(mCurrentSelectTab).bindNewModels(getModelsById(mCurrentSelectTab));

		getListViewbyId(mCurrentSelectTab).setVisibility(View.VISIBLE);

		// A request is sent only for a tab that has never loaded and still has reviews. Tabs that
		// already have data, or that are finished, just show their current list.
		if (mTabInitstate.get(mCurrentSelectTab) > 0 && mRequestStatusInfo.get(mCurrentSelectTab) == REQUEST_PREPARE) {
			getListViewbyId(mCurrentSelectTab).getRefreshableView().addFooterView(mFooterView);
			sendRequest();
		}
	}

	/**
	 * Turns the tab's review type into the type string put in the request bean. Any type other
	 * than unsatisfied or general maps to satisfied.
	 */
	private String getReviewType(ProductReviewType type) {
		String typeStr = "";
		if (type == ProductReviewType.REVIEW_UNSATISFY) {
			typeStr = "unsatisfiedexperience";
		} else if (type == ProductReviewType.REVIEW_GENERAL) {
			typeStr = "generalexperience";
		} else {
			typeStr = "satisfiedexperience";
		}
		return typeStr;
	}

	/**
	 * This lookup and the three below map a tab id to its view, list or adapter, and return null
	 * for any other id.
	 */
	private RadioButton getRBbyId(int id) {
		RadioButton rb = null;
		switch (id) {
		case TAB_SATISFY:
			rb = mSatisfyRB;
			break;
		case TAB_GENERAL:
			rb = mGeneryRB;
			break;
		case TAB_UNSATISFY:
			rb = mUnsatisfyRB;
			break;
		}
		return rb;
	}

	private PullToRefreshListView getListViewbyId(int id) {
		PullToRefreshListView listView = null;
		switch (id) {
		case TAB_SATISFY:
			listView = mSatisfyListView;
			break;
		case TAB_GENERAL:
			listView = mGeneryListView;
			break;
		case TAB_UNSATISFY:
			listView = mUnsatifyListView;
			break;
		}
		return listView;
	}

	private ProductReviewAdapter getAdapterById(int id) {
		ProductReviewAdapter adapter = null;
		switch (id) {
		case TAB_SATISFY:
			adapter = mReviewSatisfyAdapter;
			break;
		case TAB_GENERAL:
			adapter = mReviewGeneryAdapter;
			break;
		case TAB_UNSATISFY:
			adapter = mReviewUnSatisfyAdapter;
			break;
		}
		return adapter;
	}

	private ArrayList<ReviewModel> getModelsById(int id) {
		ArrayList<ReviewModel> models = null;
		switch (id) {
		case TAB_SATISFY:
			models = mSatisfyReviewModels;
			break;
		case TAB_GENERAL:
			models = mGeneralReviewModels;
			break;
		case TAB_UNSATISFY:
			models = mUnSatisfyReviewModels;
			break;
		}
		return models;
	}

	@Override
	public String getFragmentPageId() {
		return ProductReviewFragment.class.getName();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull from the end loads the next page, and sendRequest ignores it unless the tab is
		// prepared.
		if (getListViewbyId(mCurrentSelectTab).isFooterShown()) {
			sendRequest();
		} else if (getListViewbyId(mCurrentSelectTab).isHeaderShown()) {
			mPageInfo.put(mCurrentSelectTab, 1);
			mTabInitstate.put(mCurrentSelectTab, 1);
			// A finished tab must be able to reload from the first page
			if (mRequestStatusInfo.get(mCurrentSelectTab) == REQUEST_FINISH) {
				mRequestStatusInfo.put(mCurrentSelectTab, REQUEST_PREPARE);
			}
			sendRequest();
		}
	}
}
