/*
 * Shows a product's introduction in a web view. After the views are bound, initData loads the nav
 * bar, requests the intro from ProductService with a Wi-Fi flag, and sends a page report and a
 * page view. On success the JSON data string is kept in mContent, and requestFinish wraps it in an
 * HTML page and loads it. On failure, or when the data field is missing, a toast is shown and the
 * fragment dismisses itself. The web view is hidden while paused and is removed and destroyed in
 * onDestroy.
 */
package com.dalvotia.module.product.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.NetWorkUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.product.service.ProductService;
import com.dalvotia.view.DalvotiaWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_product_intro)
public class ProductIntroFragment extends DalvotiaFragment {

    /**
     * Product id passed as a fragment argument; it is used for the request and for both reports.
     */
    @FragmentArg
    public String mProductId;

    @ViewById(R.id.global_container)
    public DalvotiaWebView mWebView;

    @ViewById(R.id.root_layout)
    public View mRootView;

    private RequestInfo mRequestInfo;

    /**
     * HTML fragment taken from the response's data field; it is set only in onSuccess and read by
     * requestFinish.
     */
    private String mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checked for null because onDestroy clears this reference.
        if(mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    @AfterViews
    public void initData() {
        loadNavBar(mRootView, R.id.navbar_layout);
        sendRequest();

        JDReportHelper.sendJDReport(getActivity(), getResources().getString(R.string.page_ProductIntroFragment), String.valueOf(mProductId));

        JDMAPV jdmapv = new JDMAPV();
        jdmapv.lastPage = "";
        jdmapv.loadTime = "0";
        jdmapv.referParam = "";
        jdmapv.curPage = getResources().getString(R.string.page_ProductIntroFragment);
        jdmapv.interfParam = String.valueOf(mProductId);
        jdmapv.skuId = String.valueOf(mProductId);
        jdmapv.ordId = "";
        jdmapv.shopId = "";
        JDMAHelper.sendPagePv(jdmapv, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private void sendRequest() {
        // Tells the service whether the device is on Wi-Fi: qua 1 on Wi-Fi, 0 otherwise (the
        // service adds "&qua=").
        String quaInfo = ""
                + (NetWorkUtils.isUsingWifi(getActivity()) ? 1 : 0);
        SimpleServiceCallBack<JSONObject> callback = new SimpleServiceCallBack<JSONObject>() {

            @Override
            public void onStart(int token) {
                showLoadingLayer(mRootView);
            }

            @Override
            public void onSuccess(int serviceToken, JSONObject result) {
                closeLoadingLayer();
                try {
                    // getString throws when the data field is missing or null.
                    mContent = result.getString("data");
                } catch (JSONException e) {
                    // Such a response is routed to onFail, so the user sees the toast and the
                    // fragment closes instead of loading empty content.
                    onFail(serviceToken, null);
                    return;
                }
                requestFinish();
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg errorMsg) {
                ToastUtils.show(getActivity(), "请求失败");
                dismissSelf();
            }
        };

        mRequestInfo = ProductService.getInstance().productIntro(mProductId, quaInfo,
                callback);
        sendRequest(mRequestInfo, callback);
    }

    public void requestFinish() {
        mWebView.setBuiltInZoom(true);
        mWebView.setSupportZoom(true);
        mWebView.setLoadWithOverviewMode(true);
        mWebView.setUseWideViewPort(true);

        // The header sets a device-width viewport and forces every img to 300px wide with
        // proportional height; the content has all td tags stripped before being placed in the
        // body.
        String header = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><meta content=\"text/html\" charset=\"utf-8\" /><style type=\"text/css\">img{width:300px;height:auto;}</style></head><body>";
        // The base URL is what relative links and image paths in the content are resolved against.
        mWebView.loadDataWithBaseURL("http://www.shop.example",
                header + mContent.replaceAll("<td>","").replaceAll("</td>","") + "</body></html>", "text/html", "utf-8", null);
        mWebView.setInitialScale(100);
        mWebView.clearCache(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContent = null;
        if(mWebView != null) {
            // The view is detached from its parent before destroy(), and destroy() runs only when
            // it still has a parent.
            ViewGroup pViewGroup = (ViewGroup) mWebView.getParent();
            if (pViewGroup != null) {
                pViewGroup.removeView(mWebView);
                mWebView.destroy();
            }
            mWebView = null;
        }
    }

}
