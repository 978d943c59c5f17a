/*
 * Fills a PostSaleListModel from the response's "data" object, records that object's JSON text,
 * and copies the top-level integer "errno".
 */
package com.dalvotia.commonmodule.parser.postsale;

import com.dalvotia.commonmodule.model.postsale.PostSaleListModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class PostSaleListParser extends Parser<JSONObject, PostSaleListModel> {

	@Override
	public PostSaleListModel parse(JSONObject input) throws Exception {
		clean();
		JSONObject dataJO = input.getJSONObject("data");
		PostSaleListModel model = new PostSaleListModel();
		model.parse(dataJO);
		model.setData(dataJO.toString());
		// A missing or non-numeric "errno" throws here, so the caller never receives the already
		// parsed model.
		model.setErrorNo(input.getInt("errno"));
		return model;
	}

}
