/*
 * Abstract LinearLayout base for product-detail sections that receive a product entity and may
 * subscribe to events. When the view is inflated from XML, onFinishInflate calls the subclass's
 * initViews, so child lookups happen once the children exist. bindInfo then stores the entity,
 * looks up the ProductEventDispatcher for the entity's manage key, and registers this view under
 * getActionName when that name is non-empty. onEvent, query and markReleased are default hooks for
 * subclasses to override.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jd.kepler.nativelib.module.product.bridge.ProductEventDispatcher;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;
import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

public abstract class PDBaseLinearView extends LinearLayout implements
		ProductEventDispatcher.ProductEventListener {

	protected String manageKey;
	protected Context context;
	protected ProductEventDispatcher productManager;
	protected boolean released = false;

	public PDBaseLinearView(Context context) {
		super(context);
		this.context = context;
	}

	public PDBaseLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	protected KeplerPdInfoEntity entity;

	/**
	 * entity must be non-null, since its mManageKey is read straight away; manageKey and
	 * productManager stay null until this runs.
	 */
	public void bindInfo(KeplerPdInfoEntity entity) {
		this.entity = entity;
		this.manageKey = entity.mManageKey;
		this.productManager = ProductEventDispatcher.getInstance(manageKey);

		if (!TextUtils.isEmpty(getActionName())) {
			productManager.addListener(getActionName(), this);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	protected abstract void initViews();

	/**
	 * 标识此action需要将该action发送的消息传送给onEvent
	 */
	protected String getActionName() {
		// Returning null or an empty name leaves the view unregistered, so onEvent is never
		// reached through the dispatcher.
		return null;
	}

	protected static final String productDetailActivityName = ProductDetailActivity.class
			.getName();

	public void markReleased() {
		this.released = true;
	}

	@Override
	public void onEvent(String action, Bundle extra) {

	}
	
	@Override
	public Object query(String uniqueKey) {
		return null;
	}

}
