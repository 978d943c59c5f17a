/*
 * Shows the user's feedback history as a paged list with pull-down to reload, pull-up for the next
 * page, and a nav button that opens the new-feedback screen. Each load asks FeedbackService for
 * page mPgeNo through one callback, which copies that page's items into mFeedbackListCache and
 * posts to refreshHandler. The handler replaces or extends mFeedbackList, depending on
 * refreshFlag, and notifies the adapter that wraps that same list. mIsPullRefresh decides whether
 * a result ends a pull gesture or closes the full-screen loading layer.
 */
package com.dalvotia.module.servicecenter.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.model.feedback.FeedbackItemModel;
import com.dalvotia.commonmodule.model.feedback.FeedbackPageModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.feedback.FeedbackService;
import com.dalvotia.module.servicecenter.activity.FeedbackNewActivity_;
import com.dalvotia.module.servicecenter.adapter.FeedbackListAdapter;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * 查看反馈记录
 *
 */

@EFragment(R.layout.fragment_feed_back_list)
public class FeedbackListFragment extends DalvotiaFragment {

	@ViewById(R.id.layout_root)
	protected View rootLayout;

	@ViewById(R.id.listview_feedback_list)
	protected PullToRefreshListView mFeedbackLV;

	@ViewById(R.id.textview_feedback_empty)
	protected TextView mFeedbackEmptyTV;

	private FeedbackListAdapter mFeedbackListAdapter;

	private FeedbackPageModel mFeedbackPageModel;

	/**
	 * The adapter holds this same list object, so it is only changed in place and never
	 * reassigned.
	 */
	private List<FeedbackItemModel> mFeedbackList = new ArrayList<FeedbackItemModel>();
	/**
	 * Holds only the items of the latest page received, passing them from the callback to the
	 * handler.
	 */
	private List<FeedbackItemModel> mFeedbackListCache = new ArrayList<FeedbackItemModel>();

	/**
	 * 1-based number of the page last requested.
	 */
	private int mPgeNo;
	/**
	 * Set by loadRefreshData so the next result handled replaces the list instead of being
	 * appended.
	 */
	private boolean refreshFlag = false;

	/**
	 * True while a request comes from a pull gesture; then no loading layer is shown and the
	 * result ends the pull instead.
	 */
	private boolean mIsPullRefresh = false;

	private RequestInfo mRequestInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@AfterViews
	protected void initViews() {
		loadNavBar(rootLayout, R.id.layout_navbar);

		setNavBarRightText("添加");
		setNavBarRightImgListener(mNavRightClickListener);

		mFeedbackListAdapter = new FeedbackListAdapter(getActivity(),
				mFeedbackList);

		mFeedbackLV.getRefreshableView().setAdapter(mFeedbackListAdapter);
		mFeedbackLV.setPullToRefreshEnabled(true);
		// Both pulls start enabled; the handler turns pull-up off once the last page is in.
		mFeedbackLV.setMode(PullToRefreshBase.Mode.BOTH);
		mFeedbackLV.setOnRefreshListener(mFeedbackListOnRefreshListener);
		mFeedbackLV.getRefreshableView()
				.setOnItemClickListener(mFeedbackOnItemClick);

		setEmptyViewVisible(false);

		// The first load is not a pull, so a loading layer covers the screen until it ends.
		loadRefreshData();
	}

	private void setEmptyViewVisible(boolean isEmpty) {
		if (isEmpty) {
			mFeedbackEmptyTV.setVisibility(View.VISIBLE);
		} else {
			mFeedbackEmptyTV.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener mNavRightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityUtils.startActivity(getActivity(), FeedbackNewActivity_.class, null);
		}
	};

	private AdapterView.OnItemClickListener mFeedbackOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener mFeedbackListOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			mFeedbackListOnRefreshListener.onPullUpToRefresh(mFeedbackLV);
		}
	};

	private PullToRefreshBase.OnRefreshListener2 mFeedbackListOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase refreshView) {
			// Restores pull-up, which the handler may have turned off when the last page arrived.
			mFeedbackLV.setMode(PullToRefreshBase.Mode.BOTH);
			mIsPullRefresh = true;
			loadRefreshData();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase refreshView) {
			// Before any result has arrived, or once the last page is loaded, pulling up sends
			// nothing and only ends the pull.
			if(mFeedbackPageModel!=null&&mPgeNo<mFeedbackPageModel.getmPageCount()){
				mIsPullRefresh = true;
				mPgeNo++;
				loadScrollData();
			}else{
				mFeedbackLV.onRefreshComplete();
			}
		}
	};

	private IServiceCallBack<FeedbackPageModel> mFeedbackListIServiceCallBack = new IServiceCallBack<FeedbackPageModel>() {

		@Override
		public void onStart(int token) {
			if (!mIsPullRefresh) {
				showLoadingLayer(rootLayout);
			}
		}

		@Override
		public void onSuccess(int serviceToken, FeedbackPageModel result) {
			if (mIsPullRefresh) {
				mFeedbackLV.onRefreshComplete();
				mIsPullRefresh = false;
			} else {
				closeLoadingLayer();
			}
			if(result!=null){
				// Kept for its page count, which gates pull-up and the handler's mode switch.
				mFeedbackPageModel=result;
				mFeedbackListCache.clear();
				if(result.getmFeedbackItemModels()!=null){
					mFeedbackListCache.addAll(result.getmFeedbackItemModels());
					// When the page has no item list, no message is sent and the shown list stays
					// as it was.
					refreshHandler.sendEmptyMessage(0);
				}
			}else{
				ToastUtils.show(getActivity(), "系统繁忙，请稍候再试~", 1000);
			}
		}

		@Override
		public void onFail(int serviceToken, ErrorMsg errorMsg) {
			if (mIsPullRefresh) {
				mFeedbackLV.onRefreshComplete();
				mIsPullRefresh = false;
			} else {
				closeLoadingLayer();
			}
			if(errorMsg!=null&&!TextUtils.isEmpty(errorMsg.getErrorMsg())){
				ToastUtils.show(getActivity(),errorMsg.getErrorMsg());
				// Pages after 1 come only from pulling up, so the next pull-up asks for the same page again.
				if (mPgeNo > 1) {
					mPgeNo--;
				}
			}else{
				// Without readable error text, the same request can be sent again from the retry
				// dialog with this callback.
				showRetryDialog(mRequestInfo, mFeedbackListIServiceCallBack);
			}
		}

		@Override
		public void onCancel(int serviceToken) {
			if (mIsPullRefresh) {
				mFeedbackLV.onRefreshComplete();
				mIsPullRefresh = false;
			} else {
				closeLoadingLayer();
			}
			processBack();
		}

	};

	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: page 1 after a reload clears the old rows first, while page 2 from a
			// pull-up is added after page 1's rows.
			if (refreshFlag) {
				mFeedbackList.clear();
				refreshFlag = false;
			}
			mFeedbackList.addAll(mFeedbackListCache);
			mFeedbackListAdapter.notifyDataSetChanged();
			// The empty text shows only when the whole combined list is empty, not just the latest
			// page.
			if (ListUtils.isEmpty(mFeedbackList)) {
				setEmptyViewVisible(true);
			} else {
				setEmptyViewVisible(false);
			}
			if(mFeedbackPageModel!=null){
				// Example: with a page count of 3, after the second pull-up mPgeNo is 3, so only
				// pull-down stays on until onPullDownToRefresh sets BOTH again.
				if(mPgeNo>=mFeedbackPageModel.getmPageCount()){
					mFeedbackLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}

	};

	/**
	 * refreshFlag stays set until a result with an item list reaches the handler, so a failed
	 * reload still replaces the list on the next success.
	 */
	public void loadRefreshData() {
		mPgeNo = 1;
		refreshFlag = true;
		loadScrollData();
	}

	private void loadScrollData() {
		// The request is kept so onFail can hand the same one to the retry dialog.
		mRequestInfo=FeedbackService.getInstance().getFeedbackHistory(mPgeNo,mFeedbackListIServiceCallBack);
		sendRequest(mRequestInfo,mFeedbackListIServiceCallBack);
	}

	@Click(R.id.textview_order_detail_return)
	protected void viewClick() {

	}
}
