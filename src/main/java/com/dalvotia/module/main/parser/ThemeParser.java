/*
 * Turns a full theme response into a ThemeModel. The "data" object feeds the model's parse and is
 * also kept as a raw string, and a top-level "errno" is copied across.
 */
package com.dalvotia.module.main.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.main.model.ThemeModel;

import org.json.JSONObject;

/**
 * 主题数据解析
 */
public class ThemeParser extends Parser<JSONObject, ThemeModel> {
	@Override
	public ThemeModel parse(JSONObject param) throws Exception {
		clean();
		JSONObject dataObject = param.optJSONObject("data");
		ThemeModel themeModel = new ThemeModel();
		themeModel.parse(dataObject);

		// A missing "data" still yields a model, only with no bottom and no stored data.
		if (dataObject != null) {
			themeModel.setData(dataObject.toString());
		}

		if (param.has("errno")) {
			themeModel.setErrorNo(param.optInt("errno"));
		}
		return themeModel;
	}

}
