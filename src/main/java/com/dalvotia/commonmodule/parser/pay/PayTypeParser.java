/*
 * Reads the top-level "paytypes" array, not a "data" wrapper, into PayTypeModel entries in array
 * order. An absent array yields an empty list.
 */
package com.dalvotia.commonmodule.parser.pay;

import com.dalvotia.commonmodule.model.pay.PayTypeModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class PayTypeParser extends Parser<JSONObject, ArrayList<PayTypeModel>> {
    @Override
    public ArrayList<PayTypeModel> parse(JSONObject input) throws Exception {
        clean();
        JSONArray data = input.optJSONArray("paytypes");
        ArrayList<PayTypeModel> models = new ArrayList<PayTypeModel>();
        for (int i = 0; data != null && i < data.length(); i++) {
            PayTypeModel model = new PayTypeModel();
            // An element that is not an object throws here, so the line setting mIsSuccess is
            // never reached.
            model.parse(data.getJSONObject(i));
            models.add(model);
        }
        mIsSuccess = true;
        return models;
    }
}
