/*
 * Lists a product's parameters. onCreate sends a page report and a page view. initView binds an
 * empty list to a ProductParamAdapter and requests the parameters from ProductService. On success
 * the shared list is refilled with the result and the adapter is notified. On failure the loading
 * layer closes, the fragment dismisses itself and a toast is shown.
 */
package com.dalvotia.module.product.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.product.adapter.ProductParamAdapter;
import com.dalvotia.module.product.model.ItemParamModel;
import com.dalvotia.module.product.service.ProductService;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_product_param)
public class ProductParamFragment extends DalvotiaFragment {

    @FragmentArg
    public String mProductId;

    @ViewById(R.id.root_layout)
    public View mRootView;

    @ViewById(R.id.global_container)
    public ListView mListView;

    /**
     * Created in initView and handed to the adapter; the callback only clears and refills this
     * instance and never replaces it.
     */
    private ArrayList<ItemParamModel> mItemParamModels;

    private ProductParamAdapter mItemParamAdapter;

    private RequestInfo mRequestInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //京东上报
        JDReportHelper.sendJDReport(getActivity(), getResources().getString(R.string.page_ProductParamFragment));

        //京东PV上报
        JDMAPV jdmapv = new JDMAPV();
        jdmapv.lastPage = "";
        jdmapv.loadTime = "0";
        jdmapv.referParam = "";
        jdmapv.curPage = getResources().getString(R.string.page_ProductParamFragment);
        jdmapv.interfParam = "";
        jdmapv.skuId = "";
        jdmapv.ordId = "";
        jdmapv.shopId = "";
        JDMAHelper.sendPagePv(jdmapv, null);
    }

    @AfterViews
    public void initView() {
        loadNavBar(mRootView, R.id.navbar_layout);
        // The list and adapter must exist before sendRequest runs, because sendRequest clears the
        // list.
        mItemParamModels = new ArrayList<ItemParamModel>();
        mItemParamAdapter = new ProductParamAdapter(getActivity(),
                mItemParamModels);
        mListView.setAdapter(mItemParamAdapter);

        sendRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void sendRequest() {
        showLoadingLayer(mRootView);
        mItemParamModels.clear();
        SimpleServiceCallBack<ArrayList<ItemParamModel>> callback = new SimpleServiceCallBack<ArrayList<ItemParamModel>>() {

            @Override
            public void onSuccess(int serviceToken, ArrayList<ItemParamModel> result) {
                closeLoadingLayer();
                // Clear followed by addAll leaves the list holding exactly the result, whatever it
                // held before.
                mItemParamModels.clear();
                mItemParamModels.addAll(result);
                requestFinish();
            }

            @Override
            public void onFail(int serviceToken, ErrorMsg errorMsg) {
                closeLoadingLayer();
                dismissSelf();
                ToastUtils.show(getActivity(), "请求出错");
            }
        };
        mRequestInfo = ProductService.getInstance().productParameters(mProductId,
               callback);
        sendRequest(mRequestInfo, callback);
    }

    public void requestFinish() {
        // Rows change on screen only here, after the list has been refilled.
        mItemParamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the list view, adapter and data references once the fragment is destroyed.
        mListView = null;
        mItemParamAdapter = null;
        mItemParamModels = null;
    }

    @Override
    public String getFragmentPageId() {
        // Uses the fully qualified class name as the page id.
        return ProductParamFragment.class.getName();
    }
}
