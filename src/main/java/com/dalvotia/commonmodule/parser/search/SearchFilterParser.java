/*
 * Turns the "data" array of a filter response into one SearchFilterAttributeModel per element,
 * each parsing its own options. Without "data" the list is empty and the parse still succeeds.
 */
package com.dalvotia.commonmodule.parser.search;

import com.dalvotia.commonmodule.model.search.SearchFilterAttributeModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class SearchFilterParser extends Parser<JSONObject, ArrayList<SearchFilterAttributeModel>> {
    @Override
    public ArrayList<SearchFilterAttributeModel> parse(JSONObject input) throws Exception {
        clean();
        JSONArray data = input.optJSONArray("data");
        ArrayList<SearchFilterAttributeModel> models = new ArrayList<SearchFilterAttributeModel>();
        for (int i = 0; data != null && i < data.length(); i++) {
            SearchFilterAttributeModel model = new SearchFilterAttributeModel();
            // getJSONObject throws for a non-object element, so one bad entry fails the whole list
            // rather than being skipped.
            model.parse(data.getJSONObject(i));
            models.add(model);
        }
        mIsSuccess = true;
        return models;
    }
}
