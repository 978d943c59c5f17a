/*
 * Shows the top-level category list and opens a sub-category screen when a row is tapped. onCreate
 * sends page-view reports. The @AfterViews setup builds the adapter over an empty list before
 * onResume runs. Each onResume calls initData, which requests categories only while that list is
 * still empty. A successful response is copied into the same list and the adapter is notified, so
 * the list view refreshes in place. A failed request offers a retry dialog that reuses the stored
 * request info and callback.
 */
package com.dalvotia.module.category.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.common.util.Log;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.model.category.CategoryModel;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.category.CategoryService;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.jdmanew.JDMAHelper;
import com.dalvotia.jdmanew.JDMAPV;
import com.dalvotia.jdreport.JDReportHelper;
import com.dalvotia.module.category.activity.CategoryActivity;
import com.dalvotia.module.category.adapter.CategoryAdapter;
import com.dalvotia.viewlib.navigationBar.NavigationBar;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_category)
public class CategoryFragment extends DalvotiaFragment implements AdapterView.OnItemClickListener {

    private final String LOG_TAG = CategoryActivity.class.getName();

    @ViewById(R.id.category_container)
    public ListView list_view_category;

    @ViewById(R.id.category_sub_listview)
    public ListView subListView;

    @ViewById(R.id.category_navbar)
    public NavigationBar mNavBar;

    private CategoryAdapter adapter;

    /**
     * Backing list of the adapter. The same instance is passed to CategoryAdapter, so render fills
     * it in place instead of replacing it.
     */
    private ArrayList<CommonBaseModel> currentModels;

    /**
     * The last successful response. It stays null until onSuccess runs, and render copies from it.
     */
    private ArrayList<CategoryModel> allCategoryModels = null;

    /**
     * Kept in a field so the failure path can hand the same request to showRetryDialog.
     */
    RequestInfo requestInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JDReportHelper.sendJDReport(getActivity(), getResources().getString(R.string.page_CategoryFragment));

        // Page-view record: only curPage carries a value; loadTime is "0" and every other field is
        // empty.
        JDMAPV mJDMAPV = new JDMAPV();
        mJDMAPV.lastPage = "";
        mJDMAPV.loadTime = "0";
        mJDMAPV.referParam = "";
        mJDMAPV.curPage = getResources().getString(R.string.page_CategoryFragment);
        mJDMAPV.interfParam = "";
        mJDMAPV.skuId = "";
        mJDMAPV.ordId = "";
        mJDMAPV.shopId = "";
        JDMAHelper.sendPagePv(mJDMAPV, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume. The size check in initData makes it a no-op once rows are
        // loaded.
        initData();
    }

    @AfterViews
    protected void initView() {

        this.currentModels = new ArrayList<CommonBaseModel>();

        // The adapter shares currentModels rather than copying it, so later clear/addAll calls
        // change what the list view shows.
        this.adapter = new CategoryAdapter(getActivity(), this.currentModels);

        this.loadNavBar(getView(), R.id.category_navbar, R.string.category);

        this.list_view_category.setOnItemClickListener(this);
        this.list_view_category.setAdapter(this.adapter);

        setLoadingSwitcher(0, list_view_category, getActivity().findViewById(R.id.category_loading));

        // Back on the nav bar is delegated to the host activity, which is cast to
        // DalvotiaActivity.
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                ((DalvotiaActivity) getActivity()).processBack();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped model is serialized under "model". SubCategoryFragment reads that key and
        // casts it to CategoryModel.
        CommonBaseModel model = (CommonBaseModel) this.adapter.getItem(position);

        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);

        SubCategoryFragment_ subCategoryFragment = new SubCategoryFragment_();
        subCategoryFragment.setArguments(bundle);

        // The child fragment is added over android.R.id.content with the tag "aa1".
        DalvotiaFragmentController.addFragment(getFragmentManager(), subCategoryFragment, android.R.id.content, "aa1");

    }

    private void initData() {

        // Empty means not loaded. If the server returns zero categories, the list stays empty and
        // every later resume sends the request again.
        if (this.currentModels.size() <= 0) {

            SimpleServiceCallBack<ArrayList<CategoryModel>> sscb = new SimpleServiceCallBack<ArrayList<CategoryModel>>() {
                @Override
                public void onStart(int token) {
                    showLoadingLayer(getView());
                }

                @Override
                public void onSuccess(int serviceToken, ArrayList<CategoryModel> models) {
                    CategoryFragment.this.allCategoryModels = models;
                    render();
                    closeLoadingLayer();
                }

                @Override
                public void onFail(int serviceToken, ErrorMsg errorMsg) {
                    super.onFail(serviceToken, errorMsg);
                    Log.d("main", errorMsg.getErrorMsg());
                    // The retry dialog gets the stored requestInfo and this same callback, so a
                    // retry follows the same success and failure path.
                    showRetryDialog(requestInfo,this);
                    closeLoadingLayer();
                }
            };

            // The request is built first and kept in the field before sending, so it is already
            // set when onFail reads it.
            requestInfo = CategoryService.getInstance().categoryNew(sscb);
            sendRequest(requestInfo, sscb);
        }
    }

    private void render() {
        // The null guards cover a response that arrives before initView has created the list and
        // adapter. Clearing first makes each response replace the old rows instead of appending to
        // them.
        if (this.currentModels != null && this.adapter != null) {
            this.currentModels.clear();
            this.currentModels.addAll(this.allCategoryModels);

            this.adapter.notifyDataSetChanged();
        }

    }
}
