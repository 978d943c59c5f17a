/*
 * Address pick levels from province to town, numbered 1 to 4 in that order.
 */
package com.dalvotia.module.address.entity;

public enum AddressPickState {
	PROVINCE 	(1),
	CITY 		(2),
	ZONE 		(3),
	TOWN 		(4);

	private final int value;

	AddressPickState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
