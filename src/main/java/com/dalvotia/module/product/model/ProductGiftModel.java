/*
 * Reads one gift entry from a JSON object into four fields that are then exposed read-only.
 */
package com.dalvotia.module.product.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.io.Serializable;

import org.json.JSONObject;

/** A gift or accessory of a product: char id, name, count and picture count. */
public class ProductGiftModel extends CommonBaseModel implements Serializable {

	private String productCharId;
	private String name;
	private int num;
	private int picNum;

	@Override
	public void parse(JSONObject json) {
		productCharId = json.optString("productCharId");
		name = json.optString("name");
		num = json.optInt("num");
		picNum = json.optInt("picNum");
	}

	public String getProductCharId() { return productCharId; }
	public String getName() { return name; }
	public int getNum() { return num; }
	public int getPicNum() { return picNum; }
}
