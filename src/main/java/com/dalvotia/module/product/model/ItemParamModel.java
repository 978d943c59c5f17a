package com.dalvotia.module.product.model;

import java.io.Serializable;

/** One line of a product's parameters: name and value. */
public class ItemParamModel implements Serializable {

	private final String name;
	private final String value;

	public ItemParamModel(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }
	public String getValue() { return value; }
}
