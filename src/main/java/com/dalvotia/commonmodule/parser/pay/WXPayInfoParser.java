/*
 * Copies four string fields from a flat payment-info object into a WxInfoModel; null input yields
 * null.
 */
package com.dalvotia.commonmodule.parser.pay;

import com.dalvotia.commonmodule.model.login.WxInfoModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class WXPayInfoParser extends Parser<JSONObject, WxInfoModel> {

	@Override
	public WxInfoModel parse(JSONObject input) throws Exception {
		WxInfoModel models = null;
		clean();
		if (input != null) {
			models = new WxInfoModel();
            // optString does not throw on a missing key, so an incomplete object still yields a
            // model.
            models.setPackage(input.optString("package"));
            models.setPartner(input.optString("partner"));
            models.setSign(input.optString("sign"));
            models.setToken(input.optString("token"));
		}
		return models;
	}
}
