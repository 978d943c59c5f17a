/*
 * Serializable holder that links one attached Sku to two string ids, rWid and rSuitId. Its getters
 * and setters pass values straight through without any checks.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;

/**子商品
 */
public class YanBaoSet implements Serializable{

	private static final long serialVersionUID = 9203991573975660408L;
	
	/**厂商id */
	private String rWid;
	/**套装id */
	private String rSuitId;

	/**
	 * Stays null until setYbsku is called, and getYbsku returns null until then.
	 */
	private Sku ybsku; //附属商品实体类
	


	public String getrWid() {
		return rWid;
	}

	public void setrWid(String rWid) {
		this.rWid = rWid;
	}

	public String getrSuitId() {
		return rSuitId;
	}

	public void setrSuitId(String rSuitId) {
		this.rSuitId = rSuitId;
	}

	/**
	 * @return the ybsku
	 */
	public Sku getYbsku() {
		return ybsku;
	}

	/**
	 * @param ybsku the ybsku to set
	 */
	public void setYbsku(Sku ybsku) {
		this.ybsku = ybsku;
	}
	




}
