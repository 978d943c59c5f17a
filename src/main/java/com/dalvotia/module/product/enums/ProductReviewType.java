/*
 * Maps the three review ratings, satisfied, general and unsatisfied, to the fixed int codes 1, 2
 * and 3.
 */
package com.dalvotia.module.product.enums;

public enum ProductReviewType {
	REVIEW_SATISFY(1), REVIEW_GENERAL(2), REVIEW_UNSATISFY(3);

	private final int value;

	private ProductReviewType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
