/*
 * Builds one ShoppingCartSuiteView for each suite model, passing every view the full product list
 * so it can find its members. setData must be called before getViews, and showDeleteBtn acts only
 * on the views made by the most recent getViews call.
 */
package com.dalvotia.module.shoppingcart.adapter;

import android.content.Context;
import android.view.View;

import com.dalvotia.common.util.ListUtils;
import com.dalvotia.module.shoppingcart.model.ShoppingCartProductModel;
import com.dalvotia.module.shoppingcart.model.ShoppingCartSuiteModel;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartSuiteMounter {

    private Context mContext;

    private List<View> mViews = new ArrayList<>();

    private List<ShoppingCartProductModel> mShoppingCartProductList;

    private List<ShoppingCartSuiteModel> mShoppingCartSuiteList;

    public ShoppingCartSuiteMounter(Context context) {
        this.mContext = context;
    }

    public void setData(List<ShoppingCartSuiteModel> shoppingCartSuiteModels,
                        List<ShoppingCartProductModel> shoppingCartProductModels) {
        this.mShoppingCartSuiteList = shoppingCartSuiteModels;
        this.mShoppingCartProductList = shoppingCartProductModels;
    }

    /**
     * Clears and refills the same list on each call, so views returned by an earlier call are
     * dropped from it; an empty or null suite list gives an empty list.
     */
    public List<View> getViews() {
        if (mViews == null) {
            mViews = new ArrayList<>();
        } else {
            mViews.clear();
        }

        if (!ListUtils.isEmpty(mShoppingCartSuiteList)) {
            int index = 0;
            for (ShoppingCartSuiteModel cartSuiteModel : mShoppingCartSuiteList) {
                ShoppingCartSuiteView setSuiteView = ShoppingCartSuiteView_.build(mContext);
                setSuiteView.renderView(cartSuiteModel, mShoppingCartProductList);
                mViews.add(setSuiteView);
                index++;
            }
        }

        return mViews;
    }

    public void showDeleteBtn(boolean show) {
        // Each stored view is cast to ShoppingCartSuiteView, which holds because getViews adds
        // nothing else.
        for (View itemView : mViews) {
            ((ShoppingCartSuiteView) itemView).showDeleteBtn(show);
        }
    }
}
