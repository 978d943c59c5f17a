/*
 * Shows the user's saved delivery addresses in a pull-to-refresh list and passes picks or edits to
 * the hosting activity through IAddressHandleListener. After view injection, initViews reads the
 * select-mode flag and the current address id, wires the adapter and listeners, then
 * loadRefreshData sends the list request. The service callback copies the result into
 * mAddressListCache and messages refreshHandler, which moves it into mAddressList, the list the
 * adapter reads, and marks the picked row. In select mode, tapping a row or leaving the screen
 * reports an address through submitResult before processBack runs; outside select mode, tapping a
 * row opens editing.
 */
package com.dalvotia.module.address.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.model.address.AddressModel;
import com.dalvotia.commonmodule.service.address.AddressService;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.address.adapter.AddressListAdapter;
import com.dalvotia.module.address.listener.IAddressHandleListener;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 收货地址列表: <br/>
 *  1.显示收货地址列表，支持下拉刷新 <br/>
 *  2.选择模式下选择地址并回写，否则进入地址编辑 <br/>
 */
@EFragment(R.layout.fragment_address_list) 
public class AddressListFragment extends DalvotiaFragment {

    @ViewById(R.id.listview_address_list)
    protected PullToRefreshListView mAddressLV;
    @ViewById(R.id.textview_address_empty)
    protected TextView mAddressEmptyTV;
    @ViewById(R.id.layout_root)
    protected View rootLayout;

    /**
     * Request built by loadRefreshData, kept so the retry dialog in onFail can resend the same
     * request.
     */
    private RequestInfo mRequestInfo;
    /**
     * Null until a page bundle is read, and every check treats null like false.
     */
    private Boolean mIsInSelectMode;
    /**
     * Id of the address the caller currently has chosen. Bundle.getInt yields 0 when the key is
     * absent, and pickedIndex matches this value against getAid.
     */
    private Integer mAddressId;
    private int mPgeNo;
    /**
     * This is the same list instance handed to the adapter, so it is only cleared and refilled in
     * place. Assigning a new list here would leave the adapter reading the old one.
     */
    private List<AddressModel> mAddressList = new ArrayList<AddressModel>();
    private AddressListAdapter mAddressListAdapter;
    /**
     * Holds the latest server result between onSuccess and refreshHandler, which copies it into
     * mAddressList.
     */
    private List<AddressModel> mAddressListCache = new ArrayList<AddressModel>();
    /**
     * Set by loadRefreshData so that the next refreshHandler message replaces the rows of
     * mAddressList instead of appending to them.
     */
    private boolean refreshFlag = false;//是否是需要刷新
    private boolean mIsPullRefresh = false; // 监控是否是下拉刷新
    /**
     * Cleared after a row tap so that processBack does not submit the stored address over the one
     * just picked.
     */
    private boolean mInBackStatus = true; //当前用户是否在回退状态，用来确定是否是收货地址的回写操作

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends two page-view reports on creation; the second has only curPage set, and every
        // other field is empty or zero.
        JDReportHelper.sendJDReport(getActivity(),getResources().getString(R.string.page_AddressListFragment));
        JDMAPV bean = new JDMAPV();
        bean.lastPage = "";
        bean.loadTime = "0";
        bean.referParam = "";
        bean.curPage = getResources().getString(R.string.page_AddressListFragment);
        bean.interfParam = "";
        bean.skuId = "";
        bean.ordId = "";
        bean.shopId = "";
        JDMAHelper.sendPagePv(bean, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 视图初始化方法，在视图注入完成后执行
     */
    @AfterViews
    protected void initViews() {
        loadNavBar(rootLayout, R.id.layout_navbar);
        // 设置导航信息
        setNavBarRightImgEnable(true);
        setNavBarRightText("添加");
        // The right nav button calls onAddressEdit with a null bundle, unlike row taps, which pass
        // the tapped address.
        setNavBarRightImgListener(addressNewClickListener);
        // 读取页面参数
        if(mGetBundle!=null) {
            // Select mode defaults to false when the key is missing.
            mIsInSelectMode = mGetBundle.getBoolean(IntentTags.isInSelectMode
                    .toString(), false);
            mAddressId = mGetBundle.getInt(IntentTags.addressId.toString());
            // 返回时回写选中的收货地址
            mInBackStatus = true;
        }
        // 数据初始化
        mAddressListAdapter = new AddressListAdapter(getActivity(),
                mAddressList);
        // The adapter keeps its own default mode unless select mode was requested, so
        // refreshHandler's getIsSelectMode check follows this flag.
        if (mIsInSelectMode!=null && mIsInSelectMode) {
            mAddressListAdapter.setIsSelectMode(mIsInSelectMode);
        }
        mAddressLV.getRefreshableView().setAdapter(mAddressListAdapter);

        // 设置下拉刷新
        mAddressLV.setPullToRefreshEnabled(true);
        // Only pulling from the top is enabled, and that gesture triggers
        // mAddressListOnRefreshListener.
        mAddressLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAddressLV.setOnRefreshListener(mAddressListOnRefreshListener);
        // 侦听列表的Item对象
        mAddressLV.getRefreshableView().setOnItemClickListener(
                mAddressOnItemClick);
        // 设置空布局
        setEmptyViewVisible(false);
        // 加载数据
        loadRefreshData();
    }

    /**
     * 设置为空列表布局
     * @param isEmpty
     */
    private void setEmptyViewVisible(boolean isEmpty) {
        if (isEmpty) {
            mAddressLV.setVisibility(View.GONE);
            mAddressEmptyTV.setVisibility(View.VISIBLE);
        } else {
            mAddressLV.setVisibility(View.VISIBLE);
            mAddressEmptyTV.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据到列表中
     */
    public void loadRefreshData() {
        // Marks this load as a full refresh so refreshHandler clears the old rows before adding
        // the result.
        refreshFlag = true;
        mRequestInfo = AddressService.getInstance().getAddressList(
                mAddressListIServiceCallBack);
        sendRequest(mRequestInfo, mAddressListIServiceCallBack);

    }

    /**
     * Every outcome first ends whichever progress indicator onStart chose: the pull animation when
     * mIsPullRefresh is set, otherwise the loading layer.
     */
    private IServiceCallBack<ArrayList<AddressModel>> mAddressListIServiceCallBack = new IServiceCallBack<ArrayList<AddressModel>>() {
        @Override
        public void onStart(int token) {
            //如果是PullToRefresh方式则由刷新动画来控制
            if(!mIsPullRefresh) {
                showLoadingLayer(rootLayout);
            }
        }

        @Override
        public void onSuccess(int serviceToken, ArrayList<AddressModel> result) {
            if (mIsPullRefresh) {
                mAddressLV.onRefreshComplete();
                mIsPullRefresh = false;
            } else {
                closeLoadingLayer();
            }
            // A null result leaves the current rows, the cache and refreshFlag untouched.
            if (result != null) {
                mAddressListCache.clear();
                mAddressListCache.addAll(result);
                // Rows are replaced in refreshHandler rather than here, working from the cache's
                // copy of the result's elements.
                refreshHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFail(int serviceToken, ErrorMsg errorMsg) {
            if (mIsPullRefresh) {
                mAddressLV.onRefreshComplete();
                mIsPullRefresh = false;
            } else {
                closeLoadingLayer();
            }
            // A server message is shown as a toast; without one, the user is offered a retry of
            // mRequestInfo.
            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                ToastUtils.show(getActivity(), errorMsg.getErrorMsg());
            } else {
                showRetryDialog(mRequestInfo, mAddressListIServiceCallBack);
            }
        }

        @Override
        public void onCancel(int serviceToken) {
            if (mIsPullRefresh) {
                mAddressLV.onRefreshComplete();
                mIsPullRefresh = false;
            } else {
                closeLoadingLayer();
            }
            // A cancelled load leaves the screen, and in select mode that also reports the stored
            // address.
            processBack();
        }

    };

    private AdapterView.OnItemClickListener mAddressOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (mIsInSelectMode != null && mIsInSelectMode) { //如果是选择地址状态，提交选择的地址并返回
                // Row positions are offset by one from mAddressList, so tapping row 1 submits
                // element 0.
                submitResult(position - 1);
                if(mAddressListAdapter.getIsSelectMode()) {
                    mAddressListAdapter.setPickIndex(position-1);
                    mAddressListAdapter.notifyDataSetChanged();
                }
                // Stops processBack from submitting pickedIndex after the tapped address was
                // already sent.
                mInBackStatus = false;
                processBack();
            } else { //编辑地址
                // The key is AddressModel's simple class name, the same key AddressListItemView
                // uses for its edit bundle.
                Bundle bundle = new Bundle();
                bundle.putSerializable(AddressModel.class.getSimpleName(),
                        (Serializable) mAddressList.get(position - 1));
                if (getActivity() instanceof IAddressHandleListener) {
                    ((IAddressHandleListener)getActivity()).onAddressEdit(bundle);
                }
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener mAddressListOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Tells onStart to skip the loading layer and tells the other callbacks to stop the
            // pull animation instead.
            mIsPullRefresh = true;
            // 重新加载地址列表
            loadRefreshData();
        }
    };

    // 刷新列表的Handler
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Without a pending refresh the cache is appended, so a second message for the same
            // load would duplicate rows.
            if (refreshFlag) {
                mAddressList.clear();
                refreshFlag = false;
            }
            mAddressList.addAll(mAddressListCache);// 将缓存加入数据集
            if(mAddressListAdapter.getIsSelectMode()) {
                // Highlights the row whose id matches mAddressId, or row 0 if none does.
                mAddressListAdapter.setPickIndex(pickedIndex());
            }
            mAddressListAdapter.notifyDataSetChanged();
            //处理空布局，每次刷新都需要更新
            if (ListUtils.isEmpty(mAddressList)) {
                setEmptyViewVisible(true);
            } else {
                setEmptyViewVisible(false);
            }
        }
    };

    private View.OnClickListener addressNewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getActivity() instanceof IAddressHandleListener) {
                ((IAddressHandleListener)getActivity()).onAddressEdit(null);
            }
        }
    };

    /**
     * Example: with aids 5, 9 and 12, an mAddressId of 9 returns 1 and an mAddressId of 7 returns
     * 0. The result is also 0 for an empty list or a null id.
     */
    private int pickedIndex() {
        int posIndex = 0;
        if (mAddressId == null || ListUtils.isEmpty(mAddressList)) {
            return posIndex;
        }
        for (int index = 0; index < mAddressList.size(); index++) {
            if (mAddressId.intValue() == mAddressList.get(index).getAid()) {
                return index;
            }
        }
        return posIndex;
    }

    private void submitResult(int index) {
        // Does nothing outside select mode or with no rows, so processBack only forwards an
        // address in select mode. Otherwise index must be a valid position in mAddressList.
        if (mIsInSelectMode == null || !mIsInSelectMode || ListUtils.isEmpty(mAddressList)) {
            return;
        }
        Intent data = new Intent();
        // The chosen model is sent as an Intent extra keyed by its simple class name.
        data.putExtra(AddressModel.class.getSimpleName(), mAddressList
                .get(index));
        if (getActivity() instanceof IAddressHandleListener) {
            ((IAddressHandleListener)getActivity()).onAddressSelect(data);
        }
    }

    /**
     * Bound to the nav bar's right icon; like addressNewClickListener, it passes a null bundle.
     */
    @Click(R.id.icon_navbar_right)
    protected void viewClick() {
        if (getActivity() instanceof IAddressHandleListener) {
            ((IAddressHandleListener)getActivity()).onAddressEdit(null);
        }
    }
    private View.OnKeyListener mBackKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_BACK){
                processBack();
            }
            return true;
        }
    };

    @Override
    public void processBack() {
        // When leaving in select mode, reports the address matching mAddressId, or the first row,
        // before the base class handles the back action.
        if (mInBackStatus) {
            submitResult(pickedIndex());
        }
        super.processBack();
    }
}
