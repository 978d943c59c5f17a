/*
 * Parser that calls clean(), then builds a fresh AdvertiseModel and lets it read itself from the
 * input JSON.
 */
package com.dalvotia.module.home.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.home.model.AdvertiseModel;

import org.json.JSONObject;

/**
 * 广告解析器
 */
public class AdvertiseParser extends Parser<JSONObject, AdvertiseModel> {

	@Override
	public AdvertiseModel parse(JSONObject input) throws Exception {
		clean();
		AdvertiseModel model  = new AdvertiseModel();
		model.parse(input);		
		return model;
	}

}
