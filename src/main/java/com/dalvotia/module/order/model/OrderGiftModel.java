package com.dalvotia.module.order.model;

import java.io.Serializable;

/** A gift that comes with an order's product. */
public class OrderGiftModel implements Serializable {

	private String productCharId;

	public String getProductCharId() { return productCharId; }
	public void setProductCharId(String productCharId) { this.productCharId = productCharId; }
}
