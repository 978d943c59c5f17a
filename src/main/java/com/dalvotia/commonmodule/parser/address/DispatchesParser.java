/*
 * Turns the "data" array of a response into a list of DispatchItem models in array order. A
 * missing "data" gives an empty list and still counts as success.
 */
package com.dalvotia.commonmodule.parser.address;

import com.dalvotia.commonmodule.helper.address.DispatchFactory;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class DispatchesParser extends Parser<JSONObject, ArrayList<DispatchFactory.DispatchItem>> {
    @Override
    public ArrayList<DispatchFactory.DispatchItem> parse(JSONObject input) throws Exception {
        clean();
        JSONArray data = input.optJSONArray("data");
        ArrayList<DispatchFactory.DispatchItem> models = new ArrayList<DispatchFactory.DispatchItem>();
        for (int i = 0; data != null && i < data.length(); i++) {
            DispatchFactory.DispatchItem model = new DispatchFactory.DispatchItem();
            // getJSONObject throws on an element that is not an object, which aborts the whole
            // parse before mIsSuccess is set.
            model.parse(data.getJSONObject(i));
            models.add(model);
        }
        mIsSuccess = true;
        return models;
    }
}
