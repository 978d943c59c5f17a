/*
 * Two jump types, each tied to an integer code returned by getValue.
 */
package com.dalvotia.module.homenew.model;

/**
 * @Description 跳转类型
 */
public enum HomeConfigType {

	INNER_LINK(1), NATIVE_APP_SKIP(3);
	
	private final int value;

	private HomeConfigType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
