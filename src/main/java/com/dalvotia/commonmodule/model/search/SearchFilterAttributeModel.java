/*
 * Reads a filter attribute's name and its "options" array, turning each array element into a
 * SearchFilterOptionModel in array order. Without an "options" array the list stays empty.
 */
package com.dalvotia.commonmodule.model.search;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;


public class SearchFilterAttributeModel implements Serializable {
    private String name;
    private ArrayList<SearchFilterOptionModel> searchFilterOptionModels = new ArrayList<SearchFilterOptionModel>();

    /**
     * parse appends to the list created with the object and never clears it, so a second call adds
     * the options again.
     */
    public void parse(JSONObject json) {
        name = json.optString("name");
        JSONArray options = json.optJSONArray("options");
        for (int i = 0; options != null && i < options.length(); i++) {
            SearchFilterOptionModel option = new SearchFilterOptionModel();
            option.parse(options.optJSONObject(i));
            searchFilterOptionModels.add(option);
        }
    }

    public String getName() {
        return name;
    }

    public ArrayList<SearchFilterOptionModel> getSearchFilterOptionModels() {
        return searchFilterOptionModels;
    }
}
