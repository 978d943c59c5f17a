/*
 * Turns a response object into an ActModel by running the model's own parse. It then copies the
 * raw data array text and the errno value onto the model when those keys are present.
 */
package com.dalvotia.module.advertise.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.advertise.module.ActModel;

import org.json.JSONObject;

/**
 * @Description: The parser for the act model
 * @File: ActModelParser.java
 * @Package com.dalvotia.module.advertise.parser
 */
public class ActModelParser extends Parser<JSONObject, ActModel> {

	@Override
	public ActModel parse(JSONObject input) throws Exception {
		clean();
		ActModel model = new ActModel();
		model.parse(input);

		if (input.has("data")) {
			// Stores the data array re-serialised as a string, alongside the list already built
			// from it.
			model.setData(input.getJSONArray("data").toString());
		}

		if (input.has("errno")) {
			model.setErrorNo(input.getInt("errno"));
		}

		return model;
	}

}
