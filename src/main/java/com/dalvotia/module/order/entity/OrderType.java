package com.dalvotia.module.order.entity;

import java.io.Serializable;

/**
 * The order_type of an order list request: both kinds, real goods or virtual goods.
 */
public enum OrderType implements Serializable {
	BOTH(0),
	REAL(1),
	VIRTUAL(2);
	private final int value;

	private OrderType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
