/*
 * Shows a paged list of virtual-type orders fetched through OrderService and lets the hosting
 * activity handle a tapped order. initViews wires the list and calls loadRefreshData, which resets
 * paging and builds the request in loadScrollData. The service callback stores the response model
 * and copies that page into mOrderListCache, then posts to refreshHandler. The handler appends the
 * page to mOrderList, regroups it into mPackedOrders (the list the adapter displays) and toggles
 * the empty view. Pulling up or scrolling to the end moves to the next page, and after the last
 * recent page it switches to orders older than one month, starting again at page 0.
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
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.module.order.adapter.VPOrderListAdapter;
import com.dalvotia.module.order.bean.OrderListBean;
import com.dalvotia.module.order.entity.OrderStateType;
import com.dalvotia.module.order.entity.OrderType;
import com.dalvotia.module.order.entity.PackedOrder;
import com.dalvotia.module.order.listener.IOrderHandleListener;
import com.dalvotia.module.order.model.OrderListModel;
import com.dalvotia.module.order.model.OrderModel;
import com.dalvotia.module.order.service.OrderService;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_vporder_list)
public class VPOrderListFragment extends DalvotiaFragment {
    @ViewById(R.id.layout_root)
    protected View rootLayout;

    @ViewById(R.id.listview_order_list)
    protected PullToRefreshListView mOrderLV;
    @ViewById(R.id.textview_order_empty)
    protected TextView mOrderEmptyTV;

    /**
     * Handed to the adapter in initViews; resembleOrder clears and refills this same instance so
     * the adapter keeps seeing it.
     */
    private List<PackedOrder> mPackedOrders;
    private VPOrderListAdapter mOrderListAdapter;
    /**
     * All orders received since the last refresh, page after page; cleared only when refreshFlag
     * is set.
     */
    private List<OrderModel> mOrderList = new ArrayList<OrderModel>();
    /**
     * Holds only the orders of the latest successful response.
     */
    private List<OrderModel> mOrderListCache = new ArrayList<OrderModel>();
    /**
     * Latest response; its page info drives every paging decision. It is null after
     * loadRefreshData, so pull-up and scroll triggers do nothing until a response arrives.
     */
    private OrderListModel mOrderListModel;
    private OrderStateType mOrderStateType;
    /**
     * Zero-based page sent with each request; reset to 0 on refresh and when switching to older
     * orders.
     */
    private int mPgeNo; // page number
    private int mPageNum;
    private int mPageSize;
    private boolean refreshFlag = false; // 更新标志，除以为加载重置为true;
    private boolean mIsPullRefresh = false; // 是否是下拉刷新，这个标示符用于监听返回数据到底是隐藏loading层还是显示PullToRefrsh header
    /**
     * Boxed, so it can be null; setTitle treats null as not in select mode.
     */
    private Boolean mIsInSelectMode; // 是否是选择订单的模式
    /**
     * Sent as the order type of every request; fixed here to VIRTUAL.
     */
    private OrderType mOrderType = OrderType.VIRTUAL;
    private boolean mIsOneMonthAgo = false; // 滚动加载时是否是加载一个月前的订单列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * mIsPullRefresh is still false here, so the first load shows the full loading layer rather
     * than the pull header.
     */
    @AfterViews
    protected void initViews() {

        Log.d("OrderListFragment", "OrderListFragment initViews= " + this);
        loadNavBar(rootLayout, R.id.layout_navbar); // 初始化标题栏
        setNavBarRightImgEnable(false);
        setNavBarText(R.string.title_fragment_vp_order_list);

        if (mPackedOrders == null) {
            mPackedOrders = new ArrayList<PackedOrder>();
        }
        mOrderListAdapter = new VPOrderListAdapter(getActivity(), mPackedOrders);
        mOrderListAdapter.setIsSelectMode(mIsInSelectMode);
        mOrderLV.setAdapter(mOrderListAdapter);
        mOrderLV.setPullToRefreshEnabled(true);
        mOrderLV.setMode(PullToRefreshBase.Mode.BOTH);
        mOrderLV.setOnRefreshListener(mOrderListOnRefreshListener);
        mOrderLV.setOnItemClickListener(mOrderOnItemClick);
        mOrderLV.setOnScrollListener(mOrderScrollListener);

        // The empty view stays up until refreshHandler sees at least one order.
        setEmptyViewVisible(true);

        // 加载数据
        loadRefreshData();

    }

    @Click(R.id.navbar_left_btn)
    protected void viewClick() {
    }

    /**
     * Select mode overrides the state title. States are matched by getValue, and any state outside
     * the four listed clears the title.
     */
    private void setTitle(OrderStateType orderStateType) {
        if ((mIsInSelectMode != null) && mIsInSelectMode) {
            setNavBarText(R.string.title_fragment_my_order_list);
            return;
        }

        if (orderStateType == null) {
            setNavBarText("");
            return;
        }
        if (orderStateType.getValue() == OrderStateType.WAIT_PAY.getValue()) {
            setNavBarText(R.string.title_fragment_order_wait_pay);
        } else if (orderStateType.getValue() == OrderStateType.WAIT_DELIVER.getValue()) {
            setNavBarText(R.string.title_fragment_order_wait_deliver);
        } else if (orderStateType.getValue() == OrderStateType.WAIT_RECEIVE.getValue()) {
            setNavBarText(R.string.title_fragment_order_wait_receive);
        } else if (orderStateType.getValue() == OrderStateType.ALL.getValue()) {
            setNavBarText(R.string.title_fragment_order_all);
        } else {
            setNavBarText("");
        }
    }

    /**
     * 设置空view是否显示
     *
     * @param isEmpty 为true则显示emptyview
     */
    private void setEmptyViewVisible(boolean isEmpty) {
        if (isEmpty) {
            mOrderEmptyTV.setVisibility(View.VISIBLE);
        } else {
            mOrderEmptyTV.setVisibility(View.GONE);
        }
    }

    // 重置分页并重新加载订单列表
    public void loadRefreshData() {
        Log.d("OrderListFragment", "OrderListFragment loadRefreshData");
        // With refreshFlag set, the next handler run clears the accumulated orders before
        // appending instead of adding to them.
        refreshFlag = true;
        mPgeNo = 0;
        mIsOneMonthAgo = false;
        // Dropping the old model blocks page advances until the fresh first page has arrived.
        mOrderListModel = null;
        loadScrollData();
    }

    // 滚动加载时，使用全部参数
    private void loadScrollData() {
        Log.d("OrderListFragment", "OrderListFragment loadScrollData");
        OrderListBean orderListBean = new OrderListBean();
        orderListBean.setPage(mPgeNo);
        orderListBean.setOrder_type(mOrderType.getValue());
        // 1 asks for orders older than one month, 0 for recent ones.
        orderListBean.setBefore(mIsOneMonthAgo ? 1 : 0);
        orderListBean.setUid(LoginUtils.getLoginUid());
        RequestInfo ri = OrderService.getInstance().getOrderList(orderListBean,
                mOrderListIServiceCallBack);
        // Turns off response caching for this request so each page and each refresh comes from the
        // server.
        ri.getRequest().setShouldCache(false);
        sendRequest(ri, mOrderListIServiceCallBack);
    }

    // 回调接口
    private IServiceCallBack<OrderListModel> mOrderListIServiceCallBack = new IServiceCallBack<OrderListModel>() {

        // Shows the list's refreshing header for pull-driven loads and the full-screen loading
        // layer otherwise.
        @Override
        public void onStart(int token) {
            if (mIsPullRefresh) {
                mOrderLV.setRefreshing();
            } else {
                showLoadingLayer(rootLayout);
            }
        }

        @Override
        public void onSuccess(int token, OrderListModel model) {
            // Dismisses whichever indicator onStart showed, and resets mIsPullRefresh so a later
            // non-pull load uses the loading layer.
            if (mIsPullRefresh) {
                mOrderLV.onRefreshComplete();
                mIsPullRefresh = false;
            } else {
                closeLoadingLayer();
            }
            if (model != null) {
                mOrderListModel = model;
                // The cache holds only this page; the handler appends it to mOrderList.
                mOrderListCache.clear();
                if (!ListUtils.isEmpty(model.getVp_orders())) {
                    mOrderListCache.addAll(model.getVp_orders());
                }
                // The list rebuild runs from the handler's message rather than inside the
                // callback.
                refreshHandler.sendEmptyMessage(0);
            } else {
                // With no model, the list, the cache and the page number are left as they were.
                ToastUtils.show(getActivity(), "", 1000);
            }
        }

        @Override
        public void onFail(int token, ErrorMsg msg) {
            if (mIsPullRefresh) {
                mOrderLV.onRefreshComplete();
                mIsPullRefresh = false;
            } else {
                closeLoadingLayer();
            }
            // Pages after 0 come only from pulling up, so the next pull-up asks for the same page again.
            if (mPgeNo > 0) {
                mPgeNo--;
            }
        }

        // Only the indicator is reset; the page number is not rolled back here.
        @Override
        public void onCancel(int token) {
            if (mIsPullRefresh) {
                mOrderLV.onRefreshComplete();
                mIsPullRefresh = false;
            } else {
                closeLoadingLayer();
            }
        }
    };

    // 订单详情Click事件
    private AdapterView.OnItemClickListener mOrderOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Click positions run one ahead of mPackedOrders indices, so position 1 maps to index
            // 0. Only a group holding exactly one order is passed on; taps on bundled groups do
            // nothing.
            if (mPackedOrders.get(position - 1).getOrders().size() == 1) {
                OrderModel orderModel = mPackedOrders.get(position - 1).getOrders().get(0);
                // The tap is delivered only when the hosting activity implements
                // IOrderHandleListener.
                if (getActivity() instanceof IOrderHandleListener) {
                    ((IOrderHandleListener) getActivity()).onOrderItemClick(orderModel, mIsInSelectMode);
                }
            }
        }
    };

    private AbsListView.OnScrollListener mOrderScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Fires when the last row is visible, older orders are not yet being loaded and the
            // recent list is on its last page. Example: page_count 3 and current_page 2 gives 2 >=
            // 2, so the pull-up path switches to older orders.
            if (((firstVisibleItem + visibleItemCount) >= totalItemCount)
                    && (!mIsOneMonthAgo)
                    && mOrderListModel != null
                    && mOrderListModel.getPage().getCurrent_page() >= mOrderListModel
                    .getPage().getPage_count() - 1) { // 滚动加载全部订单翻到最后一页时，切换为加载一个月前的订单列表

                mOrderListOnRefreshListener.onPullUpToRefresh(mOrderLV);
            }
            Log.d("resembleOrder", "firstVisibleItem=" + firstVisibleItem + " visibleItemCount="
                    + visibleItemCount + " totalItemCount=" + totalItemCount);
        }
    };

    /**
     * 订单列表下拉监听事件
     */
    private PullToRefreshBase.OnRefreshListener2 mOrderListOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            Log.d("OrderListFragment", "OrderListFragment onPullDownToRefresh()");
            mIsPullRefresh = true;
            loadRefreshData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            Log.d("OrderListFragment", "OrderListFragment onPullUpToRefresh()");
            mIsPullRefresh = true;

            // With no response yet, whether at first load or during a refresh, the header is
            // closed and no request is sent.
            if (mOrderListModel == null) {
                mOrderLV.onRefreshComplete();
                mIsPullRefresh = false;
                return;
            }

            if (mIsOneMonthAgo) { // 加载一个月前的订单时，直接使用页码翻页
                // Example: page_count 5 and current_page 3 gives 3 < 4, so page 4 is requested. At
                // current_page 4 no request is sent and the header is closed.
                if (mOrderListModel.getPage().getCurrent_page() < mOrderListModel.getPage()
                        .getPage_count() - 1) {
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
                // Same page check as for older orders, but reaching the last recent page switches
                // to older orders at page 0 instead of stopping.
                if (mOrderListModel.getPage().getCurrent_page() < mOrderListModel.getPage()
                        .getPage_count() - 1) {
                    mPgeNo++;
                } else { // 全部订单翻到最后一页，开始加载一个月前的订单列表
                    mPgeNo = 0;
                    mIsOneMonthAgo = true;
                }
                loadScrollData();
            }
        }
    };

    // 页面刷新
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first response after loadRefreshData replaces the list; later pages append to
            // it.
            if (refreshFlag) {
                mOrderList.clear();
                refreshFlag = false;
            }
            mOrderList.addAll(mOrderListCache);

            // Regroups the whole accumulated list every time, not just the new page.
            resembleOrder();

            mOrderListAdapter.notifyDataSetChanged();
            if (ListUtils.isEmpty(mOrderList)) {
                setEmptyViewVisible(true);
            } else {
                setEmptyViewVisible(false);
            }

        }
    };

    // 合并拆散的同一捆绑的单体订单为一条订单
    // TODO 只合并了同一个包裹且相连在一起的单体订单，没有处理不相连的情况
    private void resembleOrder() {
        // Package id of the previous non-null order, used to decide whether the current bundled
        // order joins the last group.
        String packageOrderId = null;
        if (mPackedOrders == null) {
            mPackedOrders = new ArrayList<PackedOrder>();
        } else {
            mPackedOrders.clear();
        }

        // Only consecutive orders are grouped. Example: package ids A, A, empty, A give three
        // groups: [A, A], [empty] and [A]. A null order between two A orders is skipped and does
        // not break the run.
        for (int index = 0; index < mOrderList.size(); index++) {
            OrderModel orderModel = mOrderList.get(index);
            if (orderModel == null) { // 跳过为null的订单
                continue;
            }

            // A non-empty package id marks a bundled order.
            if (!TextUtils.isEmpty(orderModel.getPackageOrderId())) { // 捆绑单
                // The first bundled order and a change of package id both start a new group.
                if (packageOrderId == null) {
                    ArrayList<OrderModel> orderModels = new ArrayList<OrderModel>();
                    orderModels.add(orderModel);
                    PackedOrder packedOrder = new PackedOrder(orderModel.getPackageOrderId(),
                            orderModels, orderModel.getOrderDate());
                    mPackedOrders.add(packedOrder);
                    packageOrderId = orderModel.getPackageOrderId();
                } else if ((packageOrderId.equals(orderModel.getPackageOrderId()))) {
                    // Same package as the previous order, so it joins the last group added.
                    mPackedOrders.get(mPackedOrders.size() - 1).getOrders().add(orderModel);
                } else {
                    ArrayList<OrderModel> orderModels = new ArrayList<OrderModel>();
                    orderModels.add(orderModel);
                    PackedOrder packedOrder = new PackedOrder(orderModel.getPackageOrderId(),
                            orderModels, orderModel.getOrderDate());
                    mPackedOrders.add(packedOrder);
                    packageOrderId = orderModel.getPackageOrderId();
                }
            } else { // 单体单
                // Each unbundled order gets its own group.
                ArrayList<OrderModel> orderModels = new ArrayList<OrderModel>();
                orderModels.add(orderModel);
                PackedOrder packedOrder = new PackedOrder(orderModel.getPackageOrderId(),
                        orderModels, orderModel.getOrderDate());
                mPackedOrders.add(packedOrder);
                // Storing this order's empty or null id means the next bundled order never matches
                // it and always starts a new group.
                packageOrderId = orderModel.getPackageOrderId();
            }

        }

        // Logs each group's package id, order count and date.
        for (PackedOrder item : mPackedOrders) {
            Log.d("resembleOrder", item.getPackageOrderId() + " " + item.getOrders().size() + " "
                    + item.getOrderDate());
        }

    }

}
