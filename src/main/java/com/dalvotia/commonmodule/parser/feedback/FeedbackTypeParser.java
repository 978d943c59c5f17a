/*
 * Converts the response's "data" array into a list of FeedbackTypeModel, one per element and in
 * array order.
 */
package com.dalvotia.commonmodule.parser.feedback;

import com.dalvotia.commonmodule.model.feedback.FeedbackTypeModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackTypeParser extends Parser<JSONObject, ArrayList<FeedbackTypeModel>> {

	@Override
	public ArrayList<FeedbackTypeModel> parse(JSONObject input) throws Exception {
		clean();
		ArrayList<FeedbackTypeModel> feedbackTypeModels = new ArrayList<FeedbackTypeModel>();
		// A missing "data" key is not tolerated here: getJSONArray throws. An empty array gives an
		// empty list.
		JSONArray data = input.getJSONArray("data");
		int len = data.length();
		for (int i = 0; i < len; ++i) {
			FeedbackTypeModel model = new FeedbackTypeModel();
			model.parse(data.getJSONObject(i));
			feedbackTypeModels.add(model);
		}

		return feedbackTypeModels;
	}

}
