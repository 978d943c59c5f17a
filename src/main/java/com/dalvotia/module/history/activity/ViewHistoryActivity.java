/*
 * Shows the browsing history. initViews reads the stored product ids from ViewHistoryHelper and,
 * if there are any, sends one request through HistoryService. The request's callback shows a
 * progress layer on start and closes it on every outcome. A success builds one text row per
 * product, and a click on row i opens the detail screen of product i. No stored ids, an empty
 * result or a failure shows the empty text.
 */
package com.dalvotia.module.history.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.commonmodule.helper.ViewHistoryHelper;
import com.dalvotia.commonmodule.service.base.ErrorMsg;
import com.dalvotia.commonmodule.service.base.IServiceCallBack;
import com.dalvotia.module.history.model.ViewHistoryProductModel;
import com.dalvotia.module.history.service.HistoryService;
import com.dalvotia.module.product.activity.ProductDetailActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

/**
 * The products last viewed: their names and prices; a tap opens the product.
 */
@EActivity(R.layout.activity_view_history)
public class ViewHistoryActivity extends DalvotiaActivity {

    @ViewById(R.id.listview_view_history)
    protected ListView mHistoryLV;

    @ViewById(R.id.textview_view_history_empty)
    protected TextView mEmptyTV;

    /**
     * Handles the outcomes of the single request sent in initViews; the token is not used.
     */
    private final IServiceCallBack<ArrayList<ViewHistoryProductModel>> mCallBack = new IServiceCallBack<ArrayList<ViewHistoryProductModel>>() {
        @Override
        public void onStart(int token) {
            showProgressLayer();
        }

        @Override
        public void onSuccess(int token, final ArrayList<ViewHistoryProductModel> products) {
            closeProgressLayer();
            // The empty text is shown, but the list still gets an adapter, with no rows.
            if (products.isEmpty()) {
                mEmptyTV.setVisibility(View.VISIBLE);
            }
            ArrayList<String> rows = new ArrayList<String>();
            for (ViewHistoryProductModel product : products) {
                // Two spaces separate the name and the price, so a product named "Tea" priced
                // "12.00" gives "Tea  12.00".
                rows.add(product.getName() + "  " + product.getPrice());
            }
            mHistoryLV.setAdapter(new ArrayAdapter<String>(ViewHistoryActivity.this, android.R.layout.simple_list_item_1, rows));
            mHistoryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle param = new Bundle();
                    // products is the list the rows were built from, so position i maps to the
                    // same product.
                    param.putLong("product_id", products.get(position).getProductId());
                    ActivityUtils.startActivity(ViewHistoryActivity.this, ProductDetailActivity_.class, param);
                }
            });
        }

        @Override
        public void onFail(int token, ErrorMsg errorMsg) {
            closeProgressLayer();
            // A failure only shows the empty text; the list keeps whatever adapter it had.
            mEmptyTV.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancel(int token) {
            closeProgressLayer();
        }
    };

    @AfterViews
    protected void initViews() {
        loadNavBar(R.id.layout_navbar, R.string.settings_view_history);
        String pids = ViewHistoryHelper.get();
        // With no stored ids there is nothing to look up, so no request is sent.
        if (TextUtils.isEmpty(pids)) {
            mEmptyTV.setVisibility(View.VISIBLE);
        } else {
            // The stored ids go to the service as one string, and the same callback instance is
            // also handed to sendRequest.
            sendRequest(HistoryService.getlatestVersionInfo(pids, mCallBack), mCallBack);
        }
    }
}
