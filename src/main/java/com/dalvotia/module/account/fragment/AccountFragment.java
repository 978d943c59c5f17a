/*
 * Shows the signed-in user's account page inside a pull-to-refresh scroll view and reloads the
 * user info each time it is pulled. initViews builds the account view and hooks up the refresh
 * listener, which calls loadRefreshData. That method keeps one cached request per login uid and
 * sends it with the shared callback. The callback ends the refresh indicator in every outcome and
 * renders a non-null result. On a 500 error it clears the local login state and redirects to
 * login; other failures offer a retry of the same cached request.
 */
package com.dalvotia.module.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.config.DalvotiaStorage;
import com.dalvotia.commonmodule.model.userinfo.UserModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.service.login.ReloginWatcher;
import com.dalvotia.commonmodule.service.user.UserInfoService;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.account.view.AccountView;
import com.dalvotia.module.account.view.AccountView_;
import com.dalvotia.module.login.activity.LoginActivity_;
import com.dalvotia.module.shoppingcart.helper.ShoppingCartCommunication;
import com.dalvotia.module.shoppingcart.helper.ShoppingCartHelper;
import com.dalvotia.statistics.StatisticsEngine;
import com.dalvotia.util.LoginRedirectUtil;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshScrollView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @description: 用户中心Fragment
 */
@EFragment(R.layout.fragment_account)
public class AccountFragment extends DalvotiaFragment {

    @ViewById(R.id.pull_to_refresh_scrollview)
    protected PullToRefreshScrollView mPullToRefreshScrollView;
    protected AccountView mAccountView;
    @ViewById(R.id.layout_root)
    protected View rootLayout;
    private UserModel mUserModel;
    private RequestInfo mRequestInfo = null;
    private long mUid = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JDReportHelper.sendJDReport(getActivity(),getResources().getString((R.string.page_AccountFragment)));
        // Page views are reported once per fragment creation, not on each refresh; every field
        // except curPage is left empty or zero.
        JDMAPV pv = new JDMAPV();
        pv.lastPage = "";
        pv.loadTime = "0";
        pv.referParam = "";
        pv.curPage = getResources().getString(R.string.page_AccountFragment);
        pv.interfParam = "";
        pv.skuId = "";
        pv.ordId = "";
        pv.shopId = "";
        JDMAHelper.sendPagePv(pv, null);
    }

    @AfterViews
    protected void initViews() {
        // The account view is built in code, not injected, so it stays null until this runs and
        // the callback can only render into it afterwards.
        mAccountView = AccountView_.build(getActivity());
        mAccountView.initViews();
        mPullToRefreshScrollView.getRefreshableView().addView(mAccountView);
        // Only pulling down from the top triggers a refresh.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshScrollView.setOnRefreshListener(mOnRefreshListener);
    }

    private IServiceCallBack<UserModel> mIServiceCallBack = new IServiceCallBack<UserModel>() {

        @Override
        public void onStart(int serviceToken) {
            // 刷新时不显示loading layer
        }

        @Override
        public void onSuccess(int serviceToken, UserModel result) {

            // The indicator is ended before anything else, so it stops whether or not a result
            // came back.
            mPullToRefreshScrollView.onRefreshComplete();

            if (null != result) {
                mUserModel = result;
                mAccountView.renderViews(mUserModel);
            } else {
                // A null user model counts as no data and is handed to processBack instead of
                // being rendered.
                processBack();
            }
        }

        @Override
        public void onFail(int serviceToken, ErrorMsg errorMsg) {
            mPullToRefreshScrollView.onRefreshComplete();
            // Error code 500 is treated as a lost login: the server message is shown when present,
            // else a fixed notice, and then the local session is torn down.
            if (errorMsg != null && errorMsg.getErrorCode() == 500) {
                if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                    ToastUtils.show(getActivity(), errorMsg.getErrorMsg());
                } else {
                    ToastUtils.show(getActivity(), "您已退出登录，请登录后重试", 1000);
                }
                autoLogout();
            } else {
                // Any other failure, including a null errorMsg, offers a retry that resends the
                // cached request with this same callback.
                showRetryDialog(mRequestInfo, mIServiceCallBack);
            }
        }

        @Override
        public void onCancel(int serviceToken) {
            mPullToRefreshScrollView.onRefreshComplete();
            processBack();
        }

    };

    private PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase refreshView) {
            loadRefreshData();
        }
    };

    public void loadRefreshData() {
        // The request is rebuilt when no uid is cached yet, when the logged-in uid changed, or
        // when no request exists. For example, after switching from uid 100 to uid 200, the
        // request for 100 is replaced before sending.
        if (0 == mUid || mUid != LoginUtils.getLoginUid() || null == mRequestInfo) {
            mRequestInfo = UserInfoService.getUserInfo(LoginUtils.getLoginUid(), mIServiceCallBack);
            mUid = LoginUtils.getLoginUid();
        }
        sendRequest(mRequestInfo, mIServiceCallBack);
    }

    /**
     * Account and quick-login data are cleared before the redirect, so the statistics call after
     * the redirect reads the login uid as it stands after clearing.
     */
    private void autoLogout() {

        /** 清除登录账户信息 */
        LoginUtils.clearAccount();
        /** 清除快速登录信息 */
        ReloginWatcher.getInstance(getActivity()).clearAccountInfo();
        /** 清空购物车的SKUID */
        ShoppingCartHelper.clear();

        ShoppingCartCommunication mShoppingCartCommunication = new ShoppingCartCommunication(getActivity());
        // Tells cart listeners the cart changed now that its SKU ids were cleared.
        mShoppingCartCommunication.notifyDataSetChange();

        LoginRedirectUtil.loginRedirect(getActivity(), LoginActivity_.class);
        // 登陆状态改变后通知统计
        StatisticsEngine.updateInfo(LoginUtils.getLoginUid(), 2);
        // 通知更新我的Tab页面信息
        DalvotiaStorage.setData("default", "reload_mine", "1", false);
    }
}
