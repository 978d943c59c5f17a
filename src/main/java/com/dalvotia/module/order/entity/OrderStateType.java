/*
 * Order state categories, each bound to a fixed int code from 0 (ALL) through 4, read back with
 * getValue.
 */
package com.dalvotia.module.order.entity;

import java.io.Serializable;

public enum OrderStateType implements Serializable{
	ALL(0),
	WAIT_PAY(1),
	WAIT_DELIVER(2),
	WAIT_RECEIVE(3),
	WAIT_EVALUATE(4);
	private final int value;
	
	private OrderStateType(int value){
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
