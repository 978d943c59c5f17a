/*
 * Wraps a ShopModel as a popup row. The row is shown when any of id, name, description or tag is
 * non-empty or a jump target is present, so a shop with none of these is left out.
 */
package com.dalvotia.app.ui.live.viewmodel;

import android.text.TextUtils;

import com.dalvotia.app.api.model.ShopModel;

public class ShopViewModel implements LiveItem2 {

    private ShopModel shop;

    public ShopViewModel(ShopModel shop) {
        this.shop = shop;
    }


    @Override
    public boolean isVisible() {
        return !TextUtils.isEmpty(shop.getShopId()) ||
                !TextUtils.isEmpty(shop.getName()) ||
                !TextUtils.isEmpty(shop.getShopId()) ||
                !TextUtils.isEmpty(shop.getDesc()) ||
                !TextUtils.isEmpty(shop.getTag()) ||
                shop.getJump() != null;
    }

    public ShopModel getShop() {
        return shop;
    }
}
