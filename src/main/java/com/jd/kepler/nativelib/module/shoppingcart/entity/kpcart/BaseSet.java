package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;

/**
 * Count and check state of a cart entry: {"num","checkType"} (checkType "1" = checked).
 */
public class BaseSet implements Serializable {
	private static final long serialVersionUID = 1L;
	private String num;
	private String checkType;
	public String getNum() {
		return num;
	}
	public String getCheckType() {
		return checkType;
	}
}
