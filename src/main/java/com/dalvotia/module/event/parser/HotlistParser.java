/*
 * Parses a JSON object into a new HotlistModel by calling the inherited clean() first, then
 * letting the model read the object itself.
 */
package com.dalvotia.module.event.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.event.model.HotlistModel;

import org.json.JSONObject;

public class HotlistParser extends Parser<JSONObject, HotlistModel> {

	@Override
	public HotlistModel parse(JSONObject jsonObject) throws Exception {
		clean();

		HotlistModel result = new HotlistModel();
		result.parse(jsonObject);

		return result;
	}

}
