/*
 * Builds a SmartBoxModel from a suggestion response. Its "list" is read from the "data" object
 * when there is one, and from the response itself otherwise.
 */
package com.dalvotia.commonmodule.parser.search;

import com.dalvotia.commonmodule.model.search.SmartBoxModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class SearchSuggestParser extends Parser<JSONObject, SmartBoxModel> {
    @Override
    public SmartBoxModel parse(JSONObject input) throws Exception {
        clean();
        SmartBoxModel model = new SmartBoxModel();
        model.parse(input.optJSONObject("data") == null ? input : input.getJSONObject("data"));
        mIsSuccess = true;
        return model;
    }
}
