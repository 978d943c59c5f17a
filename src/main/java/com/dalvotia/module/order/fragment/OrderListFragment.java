/*
 * Shows the user's orders in a pull-to-refresh list, fetched page by page from OrderService in one
 * of three modes: select mode, pending-evaluation mode, or filtered by order state and type. A
 * load starts in loadRefreshData or loadMoreData, and loadScrollData builds the request bean for
 * the current mode. The shared callback copies each response's orders into a cache and posts to
 * refreshHandler, which appends them, regroups them into PackedOrder entries for the adapter and
 * may chain another load. Outside evaluate mode, recent orders are loaded first; once their pages
 * run out, paging restarts at 0 for older orders (before=1). For the waiting-payment and
 * all-orders states, a one-second Timer advances a counter per package until onDestroy cancels it.
 */
package com.dalvotia.module.order.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.module.order.adapter.OrderListAdapter;
import com.dalvotia.module.order.bean.OrderEvaluateBean;
import com.dalvotia.module.order.bean.OrderListBean;
import com.dalvotia.module.order.bean.OrderSortListBean;
import com.dalvotia.module.order.entity.CountPage;
import com.dalvotia.module.order.entity.OrderStateType;
import com.dalvotia.module.order.entity.OrderType;
import com.dalvotia.module.order.entity.PackedOrder;
import com.dalvotia.module.order.listener.IOrderHandleListener;
import com.dalvotia.module.order.model.OrderListModel;
import com.dalvotia.module.order.model.OrderListPageModel;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.order.service.OrderService;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 订单列表：选择模式、待评价模式或按订单状态分类加载订单，并按包裹合并显示。
 */
@EFragment(R.layout.fragment_order_list)
public class OrderListFragment extends DalvotiaFragment {
	/**
	 * Both mode flags stay null until initViews reads them from the arguments bundle, so the
	 * checks against them test for null before unboxing.
	 */
	private Boolean mIsInSelectMode;// 是否为选择模式
	private 	Boolean mIsInEvaluate;// 是否为评价


	@ViewById(R.id.listview_order_list)
	protected PullToRefreshListView mOrderLV;
	@ViewById(R.id.textview_order_empty)
	protected TextView mOrderEmptyTV;
	@ViewById(R.id.layout_root)
	protected View rootLayout;
	/**
	 * Every order loaded since the last refresh, in arrival order; refreshHandler appends each
	 * page to it and resembleOrder regroups it as a whole.
	 */
	private ArrayList<OrderModel> mOrderList = new ArrayList<OrderModel>();
	/**
	 * Orders of the latest response only, filled by the service callback and drained into
	 * mOrderList by refreshHandler.
	 */
	private ArrayList<OrderModel> mOrderListCache = new ArrayList<OrderModel>();
	/**
	 * The same list instance is handed to the adapter in initViews, so resembleOrder clears and
	 * refills it in place rather than replacing it.
	 */
	private List<PackedOrder> mPackedOrders;

	private OrderListPageModel mOrderPage;// 分页 
	/**
	 * Zero-based page sent in the next request; it restarts at 0 both on refresh and when
	 * switching to older orders.
	 */
	private int mPgeNo;// 当前页号
	private OrderService mOrderService;

	private OrderListAdapter mOrderListAdapter;
	/**
	 * Set by loadRefreshData so the next refreshHandler run clears mOrderList instead of appending
	 * to it.
	 */
	private boolean mRefreshFlag = false;
	/**
	 * True while a pull gesture or an automatic pull-up owns the request, so the callbacks end it
	 * with onRefreshComplete instead of closing the loading layer.
	 */
	private boolean mIsPullRefresh = false;

	/**
	 * False while loading recent orders (before=0); true once paging has moved on to older orders
	 * (before=1).
	 */
	private boolean mIsOneMonthAgo = false;
	private OrderListBean mOrderListBean;
	/**
	 * Last successful response; its page info decides whether more pages remain.
	 */
	private OrderListModel mOrderListModel;
	private OrderEvaluateBean mOrderEvaluateBean;

	/**
	 * One CountPage per packed-order position, written by the timer thread and read by the
	 * adapter, so every change to it is made inside synchronized (mCount).
	 */
	private List<CountPage> mCount;
	/**
	 * True after a refresh so getResembledCount rebuilds all counters; cleared after the first
	 * grouping so later pages only append counters.
	 */
	private boolean mCountRefresh = true;
	private RequestInfo mOrderListRI;
	private RequestInfo mOrderEvaluateRI;
	private RequestInfo mOrderSortListRI;
	private Timer mCountTimer;
	private OrderStateType mOrderStateType;
	private OrderType mOrderType;
	private OrderSortListBean mOrderSortListBean;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The timer can only have been started for the waiting-payment and all-orders states, as
		// gated in getResembledCount, so only those states cancel it here, task and timer both.
		if (mOrderStateType != null
				&& (OrderStateType.WAIT_PAY.getValue() == mOrderStateType
						.getValue() || OrderStateType.ALL.getValue() == mOrderStateType
						.getValue())) {
			if (mCountTimerTask != null) {
				mCountTimerTask.cancel();
				mCountTimerTask = null;
			}
			if (mCountTimer != null) {
				mCountTimer.cancel();
				mCountTimer = null;
			}
		}

	}

	@AfterViews
	protected void initViews() {

		loadNavBar(rootLayout, R.id.layout_navbar);
		setNavBarRightImgEnable(false);
		// Without an arguments bundle there is no mode to load, so the screen closes at once.
		if (mGetBundle == null) {
			ToastUtils.show(getActivity(), R.string.order_list_type_error, 1000);
			processBack();
			return;
		}

		mOrderStateType = (OrderStateType) mGetBundle
				.getSerializable(OrderStateType.class.getSimpleName());
		mOrderType = (OrderType) mGetBundle
				.getSerializable(OrderType.class.getSimpleName());
		/**
		 * 是否为选择模式
		 */

		mIsInSelectMode = mGetBundle.getBoolean(IntentTags.isInSelectMode
				.toString());
		mIsInEvaluate=mGetBundle.getBoolean(IntentTags.mIsInEvaluate
				.toString());
		setTitle(mIsInSelectMode,mOrderStateType);
		// A list needs either select mode or an order state; the next check also requires either
		// evaluate mode or an order type, since the select and sort requests read mOrderType.
		if ((mIsInSelectMode != null && mIsInSelectMode) || (mOrderStateType!=null)) {// 选择模式或已指定订单状态
		} else {
			ToastUtils.show(getActivity(), R.string.order_list_type_error,
					1000);
			processBack();
			return;
		}
		if ((mIsInEvaluate != null && mIsInEvaluate) || mOrderType != null) {
		} else {
			ToastUtils.show(getActivity(), R.string.order_list_type_error,
					1000);
			processBack();
			return;
		}

		if (mPackedOrders == null) {
			mPackedOrders = new ArrayList<PackedOrder>();
		}

		// The adapter wraps mPackedOrders directly, which is why the list must exist before this
		// call and be reused afterwards.
		mOrderListAdapter = new OrderListAdapter(getActivity(), mPackedOrders);
		mOrderListAdapter.setIsSelectMode(mIsInSelectMode);
		mOrderLV.setAdapter(mOrderListAdapter);
		// BOTH enables pull-down refresh and pull-up paging; refreshHandler narrows this to
		// PULL_FROM_START once the last page is reached.
		mOrderLV.setMode(PullToRefreshBase.Mode.BOTH);

		mOrderLV.setOnRefreshListener(mOrderListOnRefreshListener2);

		mOrderLV.setOnItemClickListener(mOrderOnItemClick);

		BitmapUtils bitmapUtils = DalvotiaBitmapHelper
				.getBitmapUtils(getActivity().getApplicationContext());

		// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
		// flings; mOrderScrollListener still gets the scroll events.
		mOrderLV.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true, mOrderScrollListener));
		setEmptyViewVisible(false);

		loadRefreshData();
	}

	private void setTitle(Boolean isInSelectMode,
			OrderStateType orderStateType) {
		// Select mode takes priority over the state; a missing or unmatched state leaves the title
		// empty.
		if (isInSelectMode != null && isInSelectMode.booleanValue()) {
			setNavBarText(R.string.title_fragment_my_order_list);
		} else {
			if (orderStateType == null) {
				setNavBarText("");
			} else if (orderStateType.getValue() == OrderStateType.WAIT_PAY
					.getValue()) {
				setNavBarText(R.string.title_fragment_order_wait_pay);
			} else if (orderStateType.getValue() == OrderStateType.WAIT_DELIVER
					.getValue()) {
				setNavBarText(R.string.title_fragment_order_wait_deliver);
			} else if (orderStateType.getValue() == OrderStateType.WAIT_RECEIVE
					.getValue()) {
				setNavBarText(R.string.title_fragment_order_wait_receive);
			} else if (orderStateType.getValue() == OrderStateType.ALL
					.getValue()) {
				setNavBarText(R.string.title_fragment_order_all);
			} else if (orderStateType.getValue() == OrderStateType.WAIT_EVALUATE
					.getValue()) {
				setNavBarText(R.string.title_fragment_order_wait_evaluate);
			} else {
				setNavBarText("");
			}
		}

	}

	private void setEmptyViewVisible(boolean isVisible) {
		if (isVisible) {
			mOrderEmptyTV.setVisibility(View.VISIBLE);
		} else {
			mOrderEmptyTV.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新数据
	 */
	public void loadRefreshData() {

		Log.d("OrderListFragment", "OrderListFragment loadRefreshData()");
		// Resets every paging input so the next response replaces the list and the counters: page
		// 0, recent orders first, no stale page info.
		mRefreshFlag = true;
		mCountRefresh = true;
		mPgeNo = 0;
		mIsOneMonthAgo = false;
		mOrderListModel = null;

		loadScrollData();
	}

	/**
	 * 加载列表数据
	 */
	private void loadScrollData() {
		if (mOrderService == null) {
			mOrderService = OrderService.getInstance();
		}
		// The mode decides which bean and RequestInfo are used, with select mode checked before
		// evaluate mode; each RequestInfo is kept so onFail can offer a retry of it.
		if (mIsInSelectMode != null && mIsInSelectMode.booleanValue()) {
			if (mOrderListBean == null) {
				mOrderListBean = new OrderListBean();
			}
			mOrderListBean.setPage(mPgeNo);
			mOrderListBean.setOrder_type(mOrderType.getValue());
			// before=1 asks for the older orders once loadMoreData has set mIsOneMonthAgo.
			mOrderListBean.setBefore(mIsOneMonthAgo ? 1 : 0);
			mOrderListBean.setUid(LoginUtils.getLoginUid());
			mOrderListRI = mOrderService.getOrderList(mOrderListBean,
					mOrderListIServiceCallBack);

			if (mOrderListRI != null) {
				sendRequest(mOrderListRI, mOrderListIServiceCallBack);
			}

		}else if (mIsInEvaluate != null && mIsInEvaluate.booleanValue()){
			if (mOrderEvaluateBean== null) {
				mOrderEvaluateBean= new OrderEvaluateBean();
			}
			// Evaluate requests carry only page and uid, so this mode never switches to older
			// orders.
			mOrderEvaluateBean.setPage(mPgeNo);
			mOrderEvaluateBean.setUid(LoginUtils.getLoginUid());
			mOrderEvaluateRI = mOrderService.getOrderEvaluate(
					mOrderEvaluateBean, mOrderListIServiceCallBack);

			if (mOrderEvaluateRI != null) {
				sendRequest(mOrderEvaluateRI, mOrderListIServiceCallBack);
			}
		} else {
			if (mOrderSortListBean == null) {
				mOrderSortListBean = new OrderSortListBean();
			}

			mOrderSortListBean.setPage(mPgeNo);
			mOrderSortListBean.setOrder_type(mOrderType.getValue());
			mOrderSortListBean.setDealState(mOrderStateType.getValue());
			mOrderSortListBean.setBefore(mIsOneMonthAgo ? 1 : 0);
			mOrderSortListBean.setUid(LoginUtils.getLoginUid());
			mOrderSortListRI = mOrderService.getOrderListBySort(
					mOrderSortListBean, mOrderListIServiceCallBack);

			if (mOrderSortListRI != null) {
				sendRequest(mOrderSortListRI, mOrderListIServiceCallBack);
			}
		}
	}

	private IServiceCallBack<OrderListModel> mOrderListIServiceCallBack = new IServiceCallBack<OrderListModel>() {
		@Override
		public void onStart(int pServiceToken) {
			// Pull gestures already show their own indicator, so the modal loading layer is used
			// only for other loads.
			if(!mIsPullRefresh){
				showLoadingLayer(rootLayout);
			}
		}

		@Override
		public void onSuccess(int pServiceToken, OrderListModel response) {
			if (mIsPullRefresh) {
				mOrderLV.onRefreshComplete();
				mIsPullRefresh = false;
			} else {
				closeLoadingLayer();
			}

			// If the response has no order list, no message is posted and the shown list stays as
			// it was; the list itself is only changed in refreshHandler.
			if (response != null) {
				mOrderListModel = response;
				mOrderListCache.clear();
				if (response.getOrders() != null) {
					mOrderListCache.addAll(response.getOrders());
					OrderListFragment.this.refreshHandler.sendEmptyMessage(0);
				}				
			} else {
				ToastUtils.show(getActivity(), "获取订单列表失败了~",
						1000);
			}

		}

		@Override
		public void onFail(int pServiceToken, ErrorMsg pErrorMsg) {
			if (mIsPullRefresh) {
				mOrderLV.onRefreshComplete();
				mIsPullRefresh = false;
			} else {
				closeLoadingLayer();
			}
			// A non-empty server message gets a toast; otherwise a retry dialog resends the
			// RequestInfo of the current mode.
			if (pErrorMsg != null
					&& !TextUtils.isEmpty(pErrorMsg.getErrorMsg())) {
				ToastUtils.show(getActivity(), pErrorMsg.getErrorMsg(), 1000);
				// Pages after 0 come only from pulling up, so the next pull-up asks for the same page again.
				if (mPgeNo > 0) {
					mPgeNo--;
				}
			} else {
				if (mIsInEvaluate != null && mIsInEvaluate.booleanValue()){
					showRetryDialog(mOrderEvaluateRI, mOrderListIServiceCallBack);
				}else if ((mIsInSelectMode != null && mIsInSelectMode
						.booleanValue())) {
					showRetryDialog(mOrderListRI, mOrderListIServiceCallBack);
				} else {
					showRetryDialog(mOrderSortListRI, mOrderListIServiceCallBack);
				}
			}
		}

		@Override
		public void onCancel(int pServiceToken) {
			if (mIsPullRefresh) {
				mOrderLV.onRefreshComplete();
				mIsPullRefresh = false;
			} else {
				closeLoadingLayer();
			}
		}
	};
	// 只有一项的商品item点击事件
	private AdapterView.OnItemClickListener mOrderOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are offset by one relative to mPackedOrders, so position 1 is the first
			// package; only a package holding a single order forwards the click, and only to an
			// activity implementing IOrderHandleListener.
			if (mPackedOrders.get(position - 1).getOrders().size() == 1) {
				OrderModel orderInfo = mPackedOrders.get(position - 1).getOrders().get(0);
				if (getActivity() instanceof IOrderHandleListener) {
					((IOrderHandleListener) getActivity()).onOrderItemClick(
							orderInfo, mIsInSelectMode);
				}
			}
		}
	};
	// 向下滚动加载
	private PullToRefreshBase.OnLastItemVisibleListener mOrderOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// The two checks are exclusive: the first pages on while pages remain, and the second
			// fires on the last page of recent orders so that loadMoreData switches to older ones.
			if (mOrderListModel != null && mOrderListModel.getPage() != null) {
				if (mOrderListModel.getPage().getCurrent_page() < mOrderListModel
						.getPage().getPage_count() - 1) {
					mOrderListOnRefreshListener2.onPullUpToRefresh(mOrderLV);
				}
				if (!mIsOneMonthAgo
						&& mOrderListModel != null
						&& mOrderListModel.getPage() != null
						&& mOrderListModel.getPage().getCurrent_page() >= mOrderListModel
								.getPage().getPage_count() - 1) {
					mOrderListOnRefreshListener2.onPullUpToRefresh(mOrderLV);
				}
			}
		}
	};

	private AbsListView.OnScrollListener mOrderScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
	private PullToRefreshBase.OnRefreshListener2 mOrderListOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			Log.d("OrderListFragment", "OrderListFragment onPullDownToRefresh()");
			// Restores pull-up in case refreshHandler narrowed the mode to PULL_FROM_START after
			// the last page.
			mOrderLV.setMode(PullToRefreshBase.Mode.BOTH);
			mIsPullRefresh = true;
			loadRefreshData();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			Log.d("OrderListFragment", "OrderListFragment onPullUpToRefresh()");
			// loadMoreData either requests the next page or, with nothing left, ends the pull
			// itself.
			mIsPullRefresh = true;
			loadMoreData();
		}
	};

	/**
	 * Runs on the Timer's own thread: every second it adds 1000 ms to each counter under the list
	 * lock, then posts to mCountHandler so that notifyDataSetChanged runs on the handler's thread
	 * rather than the timer thread.
	 */
	private TimerTask mCountTimerTask = new TimerTask() {
		@Override
		public void run() {
			synchronized (mCount) {
				for (CountPage item : mCount) {
					item.setCountDown(item.getCountDown() + 1000L);
				}
			}
			mOrderListAdapter.setmCount(mCount);
			mCountHandler.sendEmptyMessage(0);
		}
	};
	private Handler mCountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mOrderListAdapter.notifyDataSetChanged();
		}
	};

	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// After a refresh the first page replaces the old list; later pages are appended.
			if (mRefreshFlag) {
				mOrderList.clear();
				mRefreshFlag = false;
			}
			mOrderList.addAll(mOrderListCache);

			// Regrouping always starts from the whole mOrderList, so a package split across a page
			// boundary is joined again when its orders stay adjacent.
			resembleOrder();

			mOrderListAdapter.notifyDataSetChanged();

			// An empty list in recent mode hides the empty view, since the check below may move on
			// to older orders; it is shown only in evaluate mode or once older orders are being
			// loaded.
			if (ListUtils.isEmpty(mOrderList)) {
				setEmptyViewVisible(mIsOneMonthAgo||(mIsInEvaluate!=null&&mIsInEvaluate.booleanValue()));
			} else {
				setEmptyViewVisible(false);
			}
			if (mOrderListModel != null && mOrderListModel.getPage() != null) {
				mOrderPage = mOrderListModel.getPage();
				// 一个月内的订单已加载完且不足5个时，自动加载更早的订单
				if((((mIsInEvaluate!=null&&mIsInEvaluate.booleanValue())||mIsOneMonthAgo) 
						|| mOrderListModel == null || mOrderPage == null || mOrderPage.getCurrent_page() < mOrderPage.getPage_count() - 1 
						|| mOrderList.size() >= 5)){
					// When evaluate or older-order paging has reached its last page, pull-up is
					// switched off and only pull-down refresh remains.
					if(((mIsInEvaluate!=null&&mIsInEvaluate.booleanValue())||mIsOneMonthAgo)&& mOrderListModel != null && mOrderPage != null && mOrderPage.getCurrent_page()>=mOrderPage.getPage_count()-1){
						mOrderLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}else{
					// Example: recent orders with page_count 1 and 3 orders on page 0 fail every
					// test above, so this pull-up makes loadMoreData set mIsOneMonthAgo and
					// request page 0 of the older orders.
					Log.d("OrderListFragment", "OrderListFragment 不满页自动加载()--->");
					mOrderListOnRefreshListener2.onPullUpToRefresh(mOrderLV);
				}
			}

		}
	};

	/**
	 * 处理分页
	 */
	private void loadMoreData() {
		// Without page info from a previous response nothing can be paged, so a pull is simply
		// ended.
		if (mOrderListModel != null && mOrderListModel.getPage() != null) {
			mOrderPage = mOrderListModel.getPage();
			if (mIsInEvaluate != null && mIsInEvaluate.booleanValue()) {
				if (mOrderPage.getCurrent_page() < mOrderPage
						.getPage_count() - 1) {// 当前页小于总页数，继续加载下一页
					// Pages are zero-based: with page_count 3, current pages 0 and 1 advance, and
					// page 2 ends paging.
					mPgeNo++;
					loadScrollData();
				} else {
					if (mIsPullRefresh) {
						mOrderLV.onRefreshComplete();
						mIsPullRefresh = false;
					} else {
						closeLoadingLayer();
					}
				}

			} else {
			if (mIsOneMonthAgo) {// 一个月前的订单
				if (mOrderPage.getCurrent_page() < mOrderPage.getPage_count() - 1) {// 当前页小于总页数，继续加载下一页
					mPgeNo++;
					Log.d("OrderListFragment",
							"OrderListFragment loadMoreData() " + mIsOneMonthAgo
									+ " 当前页=" + mOrderPage.getCurrent_page() + " 总页="
									+ mOrderPage.getPage_count() + " 下一页no="
									+ mPgeNo);
					loadScrollData();
				} else {
					Log.d("OrderListFragment",
							"OrderListFragment loadMoreData() " + mIsOneMonthAgo
									+ " 当前页=" + mOrderPage.getCurrent_page() + " 总页="
									+ mOrderPage.getPage_count() + " 拉取完毕no="
									+ mPgeNo);
					if (mIsPullRefresh) {
						mOrderLV.onRefreshComplete();
						mIsPullRefresh = false;
					} else {
						closeLoadingLayer();
					}
				}
			} else {// 一个月内的订单
				if (mOrderPage.getCurrent_page() < mOrderPage.getPage_count() - 1) {// 当前页小于总页数，继续加载下一页
					mPgeNo++;
					Log.d("OrderListFragment",
							"OrderListFragment loadMoreData() " + mIsOneMonthAgo
									+ " 一个月内当前页=" + mOrderPage.getCurrent_page()
									+ " 一个月内总页=" + mOrderPage.getPage_count()
									+ " 一个月内下一页no=" + mPgeNo);
				} else {
					// Recent orders are exhausted: paging restarts at page 0 with before=1, and
					// the loadScrollData call below runs for both branches.
					mPgeNo = 0;// 切换时，mPgeNo 置为0
					mIsOneMonthAgo = true;// 切换到一个月前的订单
					Log.d("OrderListFragment",
							"OrderListFragment loadMoreData() " + mIsOneMonthAgo
									+ " 一个月内当前页=" + mOrderPage.getCurrent_page()
									+ " 一个月内总页=" + mOrderPage.getPage_count()
									+ " 一个月内跳转下个月no=" + mPgeNo);
				}
				loadScrollData();
			}
			}
		} else if (mIsPullRefresh) {
			mOrderLV.onRefreshComplete();
			mIsPullRefresh = false;
		}
	}

	/**
	 * Groups runs of adjacent orders sharing a non-empty package id into one PackedOrder dated by
	 * its first order; orders without a package id stand alone, and equal ids that are not
	 * adjacent form separate packages. Example: ids A, A, empty, B, A give four packages of sizes
	 * 2, 1, 1 and 1.
	 */
	private void resembleOrder() {
		String lastPackageId = null;
		if (mPackedOrders == null) {
			mPackedOrders = new ArrayList<PackedOrder>();
		} else {
			mPackedOrders.clear();
		}
		for (int i = 0; i < mOrderList.size(); i++) {
			OrderModel orderModel = mOrderList.get(i);
			if (orderModel == null) {
				continue;
			}
			if (!TextUtils.isEmpty(orderModel.getPackageOrderId()))// 当订单packageId不为空
			{
				if (lastPackageId == null) {
					ArrayList<OrderModel> list_temp = new ArrayList<OrderModel>();
					list_temp.add(orderModel);
					PackedOrder packedOrder = new PackedOrder(orderModel.getPackageOrderId(),
							list_temp,orderModel.getOrderDate());
					mPackedOrders.add(packedOrder);
					lastPackageId = orderModel.getPackageOrderId();

				} else {
					if (lastPackageId.equals(orderModel.getPackageOrderId())) {
						mPackedOrders.get(mPackedOrders.size() - 1).getOrders()
								.add(orderModel);
					} else {
						ArrayList<OrderModel> list_temp = new ArrayList<OrderModel>();
						list_temp.add(orderModel);
						PackedOrder packedOrder = new PackedOrder(orderModel.getPackageOrderId(),
								list_temp,orderModel.getOrderDate());
						mPackedOrders.add(packedOrder);
						lastPackageId = orderModel.getPackageOrderId();

					}
				}

			} else // 当订单packageId为空
			{
				ArrayList<OrderModel> list_temp = new ArrayList<OrderModel>();
				list_temp.add(orderModel);
				PackedOrder packedOrder = new PackedOrder(orderModel.getPackageOrderId(), list_temp,
						orderModel.getOrderDate());
				mPackedOrders.add(packedOrder);
				// Keeps lastPackageId from matching the next order, because a package id that follows is
				// non-empty.
				lastPackageId = orderModel.getPackageOrderId();
			}

		}
		// Counters are matched to packages by position, so they are updated after every
		// regrouping.
		getResembledCount();
	}

	private void getResembledCount() {
		// Only these two states get counters and a timer, and only when at least one package
		// exists.
		if (mOrderStateType != null
				&& (OrderStateType.WAIT_PAY.getValue() == mOrderStateType
						.getValue() || OrderStateType.ALL.getValue() == mOrderStateType
						.getValue())) {
			if (mPackedOrders.size() > 0) {
				if (mCount == null) {
					mCount = new ArrayList<CountPage>();
				}
				synchronized (mCount) {
				// Three cases: outside a refresh, more packages than existing counters appends
				// counters for the new positions and keeps the old ones running (4 counters and 7
				// packages add positions 4 to 6 at 0); outside a refresh, equal counts keep every
				// counter; a refresh, no counters, or fewer packages rebuild counters 0 to n-1 at
				// 0.
				if (mPackedOrders.size() > mCount.size()// 总单数大于count单数
						&& mCount.size() != 0 && !mCountRefresh) {
					for (int i = mCount.size(); i < mPackedOrders.size(); i++) {
						CountPage countPage = new CountPage();
						countPage.setCountDown(0L);
						countPage.setPackagePos(i);
						mCount.add(countPage);
					}
				} else {
					if (!mCountRefresh && mCount.size() != 0
							&& mPackedOrders.size() >= mCount.size()) {
						// 如果当前没有触发刷新，并且原来有缓存并且总单数不小于mCount
						// 个数，则不去修改其位置属性
					} else {
						// 否则，清空原有队列，重新加载
						mCount.clear();

						for (int i = 0; i < mPackedOrders.size(); i++) {
							CountPage countPage = new CountPage();
							countPage.setCountDown(0L);
							countPage.setPackagePos(i);
							mCount.add(countPage);
						}
					}
				}
				}

				// Cleared only after counters exist, so later pages of the same load take the
				// append path.
				if (mCountRefresh) {
					mCountRefresh = false;
				}
				// mCountTimer stays set afterwards, so the single TimerTask is scheduled only
				// once, with no delay and a 1000 ms period.
				if (mCountTimer == null && !ListUtils.isEmpty(mCount)) {
					mCountTimer = new Timer();
					mCountTimer.scheduleAtFixedRate(mCountTimerTask, 0, 1000);
				}
			}
		}
	}

	/**
	 * The right navbar image is disabled in initViews, and a click on it does nothing.
	 */
	@Click(R.id.btn_navbar_right)
	protected void viewClick() {

	}
}
