/*
 * Base for order-confirmation fragments. Subclasses must supply the root view, the address and pay
 * type views, and the order-finish and ajax-finish callbacks. Every other hook has a default that
 * does nothing or returns null, zero or false.
 */
package com.dalvotia.module.order.fragment;

import android.content.Intent;
import android.view.View;

import com.dalvotia.base.DalvotiaFragment;
import com.dalvotia.module.order.view.CombineTimeAvaiableView;
import com.dalvotia.module.order.view.CouponView;
import com.dalvotia.module.order.view.OrderAddressView;
import com.dalvotia.module.order.view.OrderCartView;
import com.dalvotia.module.order.view.PayTypeView;
import com.dalvotia.module.order.view.ShippingTypeView;

public abstract class OrderConfirmBaseFragment extends DalvotiaFragment {

	public abstract View getRootView();

	public abstract void orderFinish();

	public abstract void ajaxFinish(int flag);

	public abstract OrderAddressView getOrderAddressView();

	public abstract PayTypeView getPayTypeView();

	public OrderCartView getShoppingCartView() {
		return null;
	}
	
	/**
	 * Needs a subclass that overrides getShoppingCartView, because the default here returns null.
	 */
	public String getPriceTips(){
		return getShoppingCartView().getModel().getPriceTips();
	}
	
	public ShippingTypeView getShippingTypeView() {
		return null;
	}
	
	public long getCouponAmt(){
		return 0;
	}
	
	public long getPoint(){
		return 0;
	}
	
	public void updateAMT(){
		
	}
	
	public CouponView getCouponView(){
		return null;
	}

	/**
	 * Defaults to false, and the product id, channel id and buy count getters below default to
	 * zero.
	 */
	public boolean isBuyImmediately(){
		return false;
	}
	
	public long getProductId() {
		return 0;
	}

	public int getChannelId() {
		return 0;
	}
	
	public int getBuyNum() {
		return 0;
	}
	
	public void shippingAddressSelected(Intent data){
		
	}
	
	public CombineTimeAvaiableView getTimeAvaiableView() {
		return null;
	}
}
