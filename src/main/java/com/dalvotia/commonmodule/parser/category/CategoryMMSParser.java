/*
 * Builds a CategoryMMSResult from the response's "data" object and stores the full response text
 * on it; a null response yields null.
 */
package com.dalvotia.commonmodule.parser.category;

import com.dalvotia.commonmodule.model.category.CategoryMMSResult;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class CategoryMMSParser extends Parser<JSONObject, CategoryMMSResult> {

	@Override
	public CategoryMMSResult parse(JSONObject input) throws Exception {
		clean();
		CategoryMMSResult result = null;
		if (input != null) {
			result = new CategoryMMSResult();
			// getJSONObject throws if "data" is missing or not an object, and that exception
			// reaches the caller.
			result.parse(input.getJSONObject("data"));
			result.setData(input.toString());
		}
		return result;
	}

}
