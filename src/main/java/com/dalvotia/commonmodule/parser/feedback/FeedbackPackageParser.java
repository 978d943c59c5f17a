/*
 * Fills a FeedbackPageModel from the response's "data" object and returns it; the success flag
 * stays as clean() left it.
 */
package com.dalvotia.commonmodule.parser.feedback;

import com.dalvotia.commonmodule.model.feedback.FeedbackPageModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class FeedbackPackageParser extends Parser<JSONObject, FeedbackPageModel> {

	@Override
	public FeedbackPageModel parse(JSONObject input) throws Exception {
		clean();
		FeedbackPageModel feedbackPageModel = new FeedbackPageModel();
		// Throws if input is null or "data" is missing or not an object, before the model is
		// filled.
		JSONObject data = input.getJSONObject("data");
		feedbackPageModel.parse(data);
		return feedbackPageModel;
	}

}
