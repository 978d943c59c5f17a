/*
 * Maps three title display modes to integer codes, read back through getValue.
 */
package com.dalvotia.module.homenew.model;

/**
 * @Description 标题显示状态
 */
public enum HomeConfigTitleType {

	SHOW_TITLE(1), SHOW_NONE(0), SHOW_PRODUCT_INFO(2);

	private final int value;

	private HomeConfigTitleType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
