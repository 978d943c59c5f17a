/*
 * Builds an AddressInfoModel from a response. It calls clean, parses the "data" object into the
 * model, then stores that object's JSON text and the "errno" value on it.
 */
package com.dalvotia.commonmodule.parser.address;

import com.dalvotia.commonmodule.model.address.AddressInfoModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class AddressInfoParser extends Parser<JSONObject, AddressInfoModel> {

	@Override
	public AddressInfoModel parse(JSONObject input) throws Exception {
		this.clean();
		JSONObject data= input.getJSONObject("data");

		AddressInfoModel model = new AddressInfoModel();
		model.parse(data);
		model.setData(input.getJSONObject("data").toString());
		// getInt throws if "errno" is missing, and the already-parsed model is discarded.
		model.setErrorNo(input.getInt("errno"));
		return model;
	}

}
