/*
 * Builds a PostSaleDetailModel from the response's "data" object, then stores that object's text
 * and the integer "errno" on it.
 */
package com.dalvotia.commonmodule.parser.postsale;

import com.dalvotia.commonmodule.model.postsale.PostSaleDetailModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class PostSaleDetailParser extends Parser<JSONObject, PostSaleDetailModel> {

	@Override
	public PostSaleDetailModel parse(JSONObject input) throws Exception {
		clean();
		JSONObject dataJO = input.getJSONObject("data");
		PostSaleDetailModel model = new PostSaleDetailModel();
		model.parse(dataJO);
		// Looks up "data" a second time and gets the same object as dataJO.
		model.setData(input.getJSONObject("data").toString());
		// getInt throws if "errno" is missing or not numeric, after the model has already been
		// filled.
		model.setErrorNo(input.getInt("errno"));
		return model;
	}

}
