package com.jd.kepler.nativelib.module.product.entity;

import java.io.Serializable;

/**
 * Where a product page was opened from, handed on in the intent.
 */
public class SourceEntity implements Serializable {
	private final String sourceValue;
	private final String sourceType;

	public SourceEntity(String sourceValue, String sourceType) {
		this.sourceValue = sourceValue;
		this.sourceType = sourceType;
	}
}
