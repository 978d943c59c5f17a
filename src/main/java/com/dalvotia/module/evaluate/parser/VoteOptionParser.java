/*
 * Turns a vote-option reply into a list with one model per entry of the data array, copying
 * group_id, option_id and order.
 */
package com.dalvotia.module.evaluate.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.evaluate.module.VoteOptionModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The vote options of a product from {"data":[{group_id, option_id, order}, …]}.
 */
public class VoteOptionParser extends Parser<JSONObject, ArrayList<VoteOptionModel>> {

	@Override
	public ArrayList<VoteOptionModel> parse(JSONObject input) throws Exception {
		clean();
		ArrayList<VoteOptionModel> options = new ArrayList<VoteOptionModel>();
		// getJSONArray and getInt throw when a key is missing or not numeric, so one bad item
		// aborts the whole parse.
		JSONArray data = input.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			VoteOptionModel model = new VoteOptionModel();
			model.group_id = item.getInt("group_id");
			model.option_id = item.getInt("option_id");
			model.order = item.getInt("order");
			options.add(model);
		}
		// Reached only when every item parsed; an empty data array gives an empty list that still
		// counts as a success.
		setSuccess(true);
		return options;
	}
}
