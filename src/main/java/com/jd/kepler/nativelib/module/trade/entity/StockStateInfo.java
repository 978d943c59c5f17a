/*
 * Plain holder of four int fields and one boolean, each behind a getter and setter; nothing is
 * computed or checked.
 */
package com.jd.kepler.nativelib.module.trade.entity;

public class StockStateInfo {

	/**
	 * 返回码
	 */
	int rn;

	public int getRn() {
		return rn;
	}

	public void setRn(int rn) {
		this.rn = rn;
	}

	int StockState;

	public int getStockState() {
		return StockState;
	}

	public void setStockState(int stockState) {
		StockState = stockState;
	}

	// 商品状态信息
	int skuState;

	public int getSkuState() {
		return skuState;
	}

	public void setSkuState(int skuState) {
		this.skuState = skuState;
	}

	// 商家类型
	int PopType;

	public int getPopType() {
		return PopType;
	}

	public void setPopType(int popType) {
		PopType = popType;
	}

	// 是否可买
	boolean IsPurchase;

	/**
	 * Named isPurchase and setPurchase, dropping the field's Is prefix, so bean introspection sees
	 * a property called purchase.
	 */
	public boolean isPurchase() {
		return IsPurchase;
	}

	public void setPurchase(boolean purchase) {
		IsPurchase = purchase;
	}

}
