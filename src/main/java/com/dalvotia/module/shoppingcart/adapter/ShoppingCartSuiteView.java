/*
 * Shows one product suite: its count, its suite price, one row per member product and a delete
 * button. renderView keeps the suite model as the tag, which the delete click reads to ask the
 * activity to remove the whole suite by its pid.
 */
package com.dalvotia.module.shoppingcart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.module.shoppingcart.activity.ShoppingCartActivity;
import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;
import com.dalvotia.module.shoppingcart.model.ShoppingCartSuiteModel;
import com.dalvotia.module.shoppingcart.model.ShoppingCartSuiteProductModel;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.listitem_shoppingcart_suite)
public class ShoppingCartSuiteView extends LinearLayout implements View.OnClickListener {

    @ViewById(R.id.layout_cart_suite_product)
    protected LinearLayout mCartSuiteProductLayout;
    @ViewById(R.id.textview_cart_suite_mount)
    protected TextView mCartSuiteMountTV;
    @ViewById(R.id.textview_cart_suite_price)
    protected TextView mCartSuitePriceTV;
    @ViewById(R.id.deleteBtn)
    protected ImageView mDeleteIV;

    public ShoppingCartSuiteView(Context context) {
        super(context);
    }

    /**
     * A null product list is treated as empty, which gives no rows and a price of just minus the
     * saving amount.
     */
    public void renderView(ShoppingCartSuiteModel cartSuiteModel, List<ShoppingCartProductModel> mShoppingCartProducts) {
        setTag(cartSuiteModel);

        mCartSuiteMountTV.setText("x "+cartSuiteModel.getBuy_count() + "件");

        List<ShoppingCartSuiteProductModel> suiteProducts = cartSuiteModel.getProduct_list();
        if(suiteProducts == null) {
            suiteProducts = Collections.emptyList();
        }
        // The suite price is the sum of the member amounts minus the suite's saving; it is not
        // multiplied by the buy count. Example: members 30 and 20 with saving 5 give 45, passed to
        // ToolUtil.toPrice with 2 digits.
        double amt = 0;
        for(ShoppingCartSuiteProductModel item : suiteProducts) {
            amt += item.getProduct_amount();
        }

        amt -= cartSuiteModel.getProduct_saving_amount();

        mCartSuitePriceTV.setText("套餐价:" + this.getContext().getString(R.string.rmb)
                + ToolUtil.toPrice(amt, 2));

        for(ShoppingCartSuiteProductModel item : suiteProducts) {
            ShoppingCartSuiteProductView setProductView = ShoppingCartSuiteProductView_.build(getContext());
            // Each member is matched to a cart product by id, compared as numbers; the first match
            // renders the row. With no match the row is added unrendered, with no text, tag or
            // click action.
            for(ShoppingCartProductModel product : mShoppingCartProducts) {
                if(Long.valueOf(item.getProduct_id()) == product.getProductId()) {
                    setProductView.renderView(item, product);
                    break;
                }
            }
            // Rows are appended to the layout; renderView does not remove rows that are already
            // there.
            mCartSuiteProductLayout.addView(setProductView);
        }

        mDeleteIV.setOnClickListener(this);
    }

    public void showDeleteBtn(boolean show) {
        mDeleteIV.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the delete button has this view as its listener; it passes the suite's pid to
            // the activity, whose context cast assumes a ShoppingCartActivity.
            case R.id.deleteBtn:
                ShoppingCartSuiteModel cartSuiteModel = (ShoppingCartSuiteModel)getTag();
                if(cartSuiteModel != null) {
                    ((ShoppingCartActivity)getContext()).deleteCartSuite(cartSuiteModel.getPid());
                }
                break;
        }
    }
}
