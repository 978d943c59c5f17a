package com.dalvotia.module.product.model;

import com.dalvotia.module.home.model.ModuleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product shown in a home event: its picture and link, with its current price (msg) and original
 * price (info) as text.
 */
public class ProductInfoModel extends ModuleInfo {

	public String mMsg;
	public String mInfo;

	/** The product of a JSON object, or null when the object is missing. */
	public static ProductInfoModel fromJson(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		ProductInfoModel model = new ProductInfoModel();
		model.parse(json);
		model.mMsg = json.optString("msg");
		model.mInfo = json.optString("info");
		return model;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof ProductInfoModel) || !super.equals(object)) {
			return false;
		}
		ProductInfoModel other = (ProductInfoModel) object;
		return mMsg.equals(other.mMsg) && mInfo.equals(other.mInfo);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result += 37 * result + getStringHashCode(mMsg);
		return result + 37 * result + getStringHashCode(mInfo);
	}
}
