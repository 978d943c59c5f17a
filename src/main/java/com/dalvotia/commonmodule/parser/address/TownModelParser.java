/*
 * Parses the "data" array of a response into a list of TownModel objects, one per element and in
 * the order they appear, without any sorting.
 */
package com.dalvotia.commonmodule.parser.address;

import com.dalvotia.commonmodule.model.address.TownModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TownModelParser extends Parser<JSONObject, ArrayList<TownModel>> {

    @Override
    public ArrayList<TownModel> parse(JSONObject input) throws Exception {
        this.clean();
        ArrayList<TownModel> models = new ArrayList<TownModel>();
        // getJSONArray throws when "data" is missing or not an array; an empty array returns an
        // empty list.
        JSONArray jsonArray = input.getJSONArray("data");
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            TownModel model = new TownModel();
            model.parse(jsonArray.getJSONObject(i));
            models.add(model);
        }
        return models;
    }

}
