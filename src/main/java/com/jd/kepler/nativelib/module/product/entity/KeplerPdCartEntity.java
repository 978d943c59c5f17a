/*
 * Holds an error id and a cart summary; the inner Cart class needs an enclosing instance.
 */
package com.jd.kepler.nativelib.module.product.entity;

public class KeplerPdCartEntity {
	public String errId;
	public Cart cart;

	public class Cart {
		public String mainSkuNum;
		public String mainSkuCount;
		public String allChecked;
		public String chkMainSkuNum;
	}
}
