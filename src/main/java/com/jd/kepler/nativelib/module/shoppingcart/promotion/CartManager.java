/*
 * Declares the callback that the cart page's requests report to: HttpGroup's ready callbacks plus
 * one refresh hook.
 */
package com.jd.kepler.nativelib.module.shoppingcart.promotion;

import com.jd.kepler.nativelib.common.utils.HttpGroup;

/**
 * 购物车页面的请求管理者，随页面的请求一同传递
 */
public class CartManager {

    /**
     * 购物车请求的回调：开始、结束、出错，以及需要重新刷新时
     */
    public interface Callback extends HttpGroup.ReadyCallbacks {
        void onRefresh2();
    }
}
