/*
 * Turns the "list" array of a suggestion response into AutoCompleteModel entries, one per inner
 * array, in the server's order. A missing "list" leaves the list empty.
 */
package com.dalvotia.commonmodule.model.search;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** The words suggested for what is typed in the search box, each [word, products found]. */
public class SmartBoxModel implements Serializable {
    private ArrayList<AutoCompleteModel> autoCompleteModels = new ArrayList<AutoCompleteModel>();

    public void parse(JSONObject json) {
        JSONArray list = json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            AutoCompleteModel model = new AutoCompleteModel();
            model.parse(list.optJSONArray(i));
            autoCompleteModels.add(model);
        }
    }

    /**
     * Returns the live list, so changes a caller makes to it show in this model.
     */
    public ArrayList<AutoCompleteModel> getAutoCompleteModels() {
        return autoCompleteModels;
    }
}
