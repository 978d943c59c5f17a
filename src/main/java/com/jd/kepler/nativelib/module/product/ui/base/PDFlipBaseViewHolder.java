/*
 * Connects a product-detail view holder to the ProductEventDispatcher instance chosen by the bound
 * entity's manage key. The constructors cast the context to BaseKeplerActivity, keep a non-null
 * content view as rootView, then call bindEntity. bindEntity looks up the dispatcher and registers
 * this holder under getTitle(). The base getTitle returns null, so a holder registers only when an
 * override returns non-empty text. Dispatched events then arrive through onEvent and query.
 */
package com.jd.kepler.nativelib.module.product.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.module.product.bridge.ProductEventDispatcher;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

public class PDFlipBaseViewHolder implements ProductEventDispatcher.ProductEventListener {
    protected static final String PRODUCT_ACTIVITY_NAME = ProductDetailActivity.class.getName();
    protected View rootView;
    protected KeplerPdInfoEntity productInfo;
    protected BaseKeplerActivity activity;
    protected ProductEventDispatcher productManager;
    protected String logTag = "PDBaseViewHolder";
    protected boolean isDataBound = false;
    protected boolean isVisible = false;
    protected String manageKey;
    protected Context context;

    /**
     * bindEntity runs inside this constructor, so an overriding getTitle is called before the
     * subclass's own field initializers have run.
     */
    public PDFlipBaseViewHolder(Context context, View contentView, KeplerPdInfoEntity pdInfo) {
        this(context);
        if (contentView != null) {
            rootView = contentView;
        }
        bindEntity(pdInfo);
    }

    public PDFlipBaseViewHolder(Context context) {
        this.context = context;
        // Throws ClassCastException unless the context is a BaseKeplerActivity.
        this.activity = (BaseKeplerActivity) this.context;
    }

    /**
     * productInfo must be non-null. Its mManageKey picks the dispatcher instance, and a null or
     * empty getTitle() skips registering.
     */
    public void bindEntity(KeplerPdInfoEntity productInfo) {
        this.productInfo = productInfo;
        manageKey = this.productInfo.mManageKey;
        productManager = ProductEventDispatcher.getInstance(manageKey);
        if (!TextUtils.isEmpty(getTitle())) {
            productManager.addListener(getTitle(), this);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void reset() {
    }


    /**
     * Null here makes bindEntity skip registration.
     */
    protected String getTitle() {
        return null;
    }

    @Override
    public void onEvent(String type, Bundle bundle) {
    }

    @Override
    public Object query(String event) {
        return null;
    }
}
