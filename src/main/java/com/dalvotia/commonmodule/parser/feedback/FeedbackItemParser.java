/*
 * Passes the whole input object, not a "data" member, to a new FeedbackItemModel and returns that
 * model.
 */
package com.dalvotia.commonmodule.parser.feedback;

import com.dalvotia.commonmodule.model.feedback.FeedbackItemModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class FeedbackItemParser extends Parser<JSONObject, FeedbackItemModel> {

	@Override
	public FeedbackItemModel parse(JSONObject input) throws Exception {
		clean();
		FeedbackItemModel model = null;
		// A model is always created, so even null input is handed on to the model's own parse.
		model = new FeedbackItemModel();
		model.parse(input);
		return model;
	}

}
