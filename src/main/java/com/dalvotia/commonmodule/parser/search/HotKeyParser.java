/*
 * Turns a JSON object's "list" array into AutoCompleteModel entries, one per inner array; a
 * missing "list" yields an empty list, and no exception escapes parse.
 */
package com.dalvotia.commonmodule.parser.search;

import com.dalvotia.commonmodule.model.search.AutoCompleteModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotKeyParser extends Parser<JSONObject, ArrayList<AutoCompleteModel>> {
	
	private static final String LOG_TAG= HotKeyParser.class.getName();
	
	@Override
	public ArrayList<AutoCompleteModel> parse(JSONObject input) throws Exception {
		ArrayList<AutoCompleteModel> models = new ArrayList<AutoCompleteModel>();
		try {
			JSONObject json = input;
			
			if (json.has("list")) {
				JSONArray arrs = json.getJSONArray("list");
				for (int i = 0, len = arrs.length(); i < len; i++) {
					AutoCompleteModel model = new AutoCompleteModel();
					model.parse(arrs.getJSONArray(i));
					models.add(model);
				}
			}

			return models;
		} catch (Exception e) {
			return models;
		}
	}

}
