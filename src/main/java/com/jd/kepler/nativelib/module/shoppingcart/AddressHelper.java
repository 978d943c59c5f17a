/*
 * Gives the cart page its delivery address text, taken from the stored address names or else a
 * fixed default.
 */
package com.jd.kepler.nativelib.module.shoppingcart;

import android.text.TextUtils;

import com.jd.kepler.nativelib.helper.AddressStore;

/**
 * 购物车页面显示的配送地址
 */
public class AddressHelper {

    /** 形式 北京 朝阳区 三环以内；未选择时为默认地址，与 CartParams 的默认地址一致 */
    public static String getAddressText() {
        String names = AddressStore.getThirdAddressNames();
        // Both null and empty stored names fall back to the default.
        return TextUtils.isEmpty(names) ? "北京 朝阳区 三环以内" : names;
    }
}
