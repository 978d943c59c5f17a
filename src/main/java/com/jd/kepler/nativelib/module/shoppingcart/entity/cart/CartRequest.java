/*
 * Carries the display settings of one request: whether to play an effect, whether to tell the
 * user, and which view hosts the loading indicator.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import android.view.ViewGroup;

/**
 * 一次购物车请求的显示设置：是否有效果、是否提示用户、加载框所在的视图
 */
public class CartRequest {
    private boolean effect;
    private boolean notify;
    private ViewGroup loadingViewRoot;

    public void setEffect(boolean effect) {
        this.effect = effect;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setLoadingViewRoot(ViewGroup loadingViewRoot) {
        this.loadingViewRoot = loadingViewRoot;
    }
}
