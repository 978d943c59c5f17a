/*
 * Shows a paged history of either points or balance, chosen by the fragment tag "point" or
 * "balance", with totals shown above the list. initView creates the PointModel it shares with the
 * adapter and sets up the navigation bar. onResume resets to page 1 and calls initData, which
 * requests the current page using the URL type for the tag. Success merges the items into the
 * shared model and calls render to update the totals and the empty state. A pull from the bottom
 * reaches onRefresh, which advances the page and requests again; an empty page disables pulling
 * until the next resume.
 */
package com.dalvotia.module.account.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.HTML5LinkActivity;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.model.point.PointModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.point.PointService;
import com.dalvotia.module.account.adapter.PointAdapter;
import com.dalvotia.viewlib.navigationBar.NavigationBar;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 我的积分 / 余额
 */
@EFragment(R.layout.fragment_point)
public class PointFragment extends DalvotiaFragment implements
		AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener {
	@ViewById(R.id.point_navbar)
	NavigationBar mNavBar;
	@ViewById(R.id.point_pull_refresh_list)
	PullToRefreshListView point_pull_refresh_list;
	@ViewById(R.id.point_message_empty_layout)
	View empty;
	@ViewById(R.id.point_total_msg)
	TextView totalMsg;
	@ViewById(R.id.point_total_point)
	TextView totalPoint;
	/**
	 * While false, each request shows and closes the full loading layer; onRefresh sets it back to
	 * false before loading the next page.
	 */
	private boolean end = false;
	/**
	 * One instance serves for the fragment's life; the adapter reads its items, so it is changed
	 * in place and never replaced.
	 */
	private PointModel pointModels;
	private PointAdapter pointAdapter;
	private RequestInfo pointRequest;

	/**
	 * The tag compared with these values picks both the title and the requested URL type; any
	 * other tag gets no title and sends no request.
	 */
	private String point_tag = "point";
	private String balance_tag = "balance";

	@Override
	public void onResume() {
		super.onResume();
		// Data is reloaded from the first page on every resume, not only on first display.
		pointModels.setCurrentPage(1);
		// Turns bottom pulling back on in case an earlier empty page disabled it.
		point_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		initData();
	}

	@AfterViews
	protected void initView() {
		// This must exist before onResume, which sets its page number.
		pointModels = new PointModel();
		pointAdapter = new PointAdapter(getActivity(), pointModels);

		if (getTag().equals(point_tag)) {
			loadNavBar(getView(), R.id.point_navbar, R.string.mypoint);
			mNavBar.setRightText(getString(R.string.mypoint_rule));
			mNavBar.setRigthTextViewcolor(getResources().getColor(
					R.color.search_list_tab_s));
			// Only the points page gets the right-side rules link, opened in the HTML5 activity
			// under the rules title.
			mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle pParams = new Bundle();
					pParams.putString("link_url",
							"http://m.shop.example/t/apphelp/jifen.html");
					pParams.putString("activity_title",
							getString(R.string.mypoint_rule));
					ActivityUtils.startActivity(getActivity(),
							HTML5LinkActivity.class, pParams);
				}
			});
		} else if (getTag().equals(balance_tag)) {
			loadNavBar(getView(), R.id.point_navbar, R.string.my_balance);
		}

		point_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		point_pull_refresh_list.setAdapter(pointAdapter);
		setLoadingSwitcher(0, point_pull_refresh_list, getActivity()
				.findViewById(R.id.mypoint_loading));
		point_pull_refresh_list.setOnScrollListener(this);
		point_pull_refresh_list.setOnRefreshListener(this);
	}

	private void initData() {
		SimpleServiceCallBack<PointModel> sscb = new SimpleServiceCallBack<PointModel>() {

			@Override
			public void onStart(int serviceToken) {
				super.onStart(serviceToken);
				if (!end) {
					showLoadingLayer(getView());
				}
			}

			@Override
			public void onSuccess(int serviceToken, PointModel models) {
				// An empty page means there is no more data, so pulling is disabled and onRefresh
				// cannot ask for further pages. For example, if page 3 comes back empty, the items
				// from pages 1 and 2 stay on screen.
				if (models.getPointItems().isEmpty()) {
					point_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				// The first page replaces the items in place; each later page is appended. The
				// adapter keeps this same model instance.
				if (pointModels.getCurrentPage() == 1) {
					pointModels.getPointItems().clear();
				}
				pointModels.getPointItems().addAll(models.getPointItems());
				// The totals are overwritten by each page's response.
				pointModels.setTotalMsg(models.getTotalMsg());
				pointModels.setTotalPoints(models.getTotalPoints());
				point_pull_refresh_list.onRefreshComplete();
				render();
				if (!end) {
					closeLoadingLayer();
				}
			}

			@Override
			public void onFail(int serviceToken, ErrorMsg errorMsg) {
				super.onFail(serviceToken, errorMsg);
				Log.d("main", errorMsg.getErrorMsg());
				// Failure ends the pull and offers a retry that resends the stored request for the
				// same page number.
				point_pull_refresh_list.onRefreshComplete();
				showRetryDialog(pointRequest, this);
				if (!end) {
					closeLoadingLayer();
				}

			}

		};
		if (getTag().equals(point_tag)) {
			pointRequest = PointService.getMyPointList(
					getActivity(),
					pointModels.getCurrentPage(),
					RequestUrlType.URL_MB_USER_POINTS,
					sscb);
			sendRequest(pointRequest, sscb);
		} else if (getTag().equals(balance_tag)) {
			// Balance uses the same service call with the balance URL type, and its response fills
			// the same PointModel.
			pointRequest = PointService.getMyPointList(
					getActivity(),
					pointModels.getCurrentPage(),
					RequestUrlType.URL_MB_USER_BALANCE,
					sscb);
			sendRequest(pointRequest, sscb);
		}
	}

	private void render() {
		if (pointModels == null) {
			ToastUtils.show(getActivity(), R.string.params_empty, true);
		}
		if (pointAdapter != null) {
			pointAdapter.notifyDataSetChanged();
			// With no items the totals and the list are hidden and the empty view shown; the
			// blocks below can still show a total again if the response carried one.
			if (pointModels.getPointItems().isEmpty()) {
				totalPoint.setVisibility(View.GONE);
				totalMsg.setVisibility(View.GONE);
				point_pull_refresh_list.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}
			if (pointModels != null
					&& !TextUtils.isEmpty(pointModels.getTotalMsg())) {
				totalMsg.setText(pointModels.getTotalMsg());
				// The empty view is set visible along with each total that is present.
				empty.setVisibility(View.VISIBLE);
				totalMsg.setVisibility(View.VISIBLE);
			}
			if (pointModels != null
					&& !TextUtils.isEmpty(pointModels.getTotalPoints())) {
				// Points and balance use different HTML labels, each with the value in its own
				// font color; the value is inserted into the markup as is.
				if (getTag().equals(point_tag)) {
					totalPoint.setText(Html
							.fromHtml("当前可用积分：<font color=\"#ff6600\">"
									+ pointModels.getTotalPoints()
									+ "</font>积分 <font color=\"#333333\">(10积分=1元)</font>"));
					empty.setVisibility(View.VISIBLE);
					totalPoint.setVisibility(View.VISIBLE);
				} else if (getTag().equals(balance_tag)) {
					totalPoint.setText(Html
							.fromHtml("当前可用余额：<font color=\"#ff6600\">¥ "
									+ pointModels.getTotalPoints()
									+ "</font><font color=\"#333333\"></font>"));
					empty.setVisibility(View.VISIBLE);
					totalPoint.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Moves to the next page only when pulled from the bottom, resets end, and reloads.
	 */
	public void onRefresh(PullToRefreshBase refreshView) {
		// For example, on page 2 a pull from the bottom sets page 3 and requests it, and the
		// success callback then appends those items to the list.
		if (point_pull_refresh_list.isFooterShown()) {
			pointModels.setCurrentPage(pointModels.getCurrentPage() + 1);
			end = false;
			initData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
