/*
 * Builds a SearchProductListModel from a search response. It parses the "data" object when the
 * response has one, and the response itself otherwise, then marks the parse successful.
 */
package com.dalvotia.commonmodule.parser;

import com.dalvotia.commonmodule.model.SearchProductListModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import org.json.JSONObject;

public class SearchListParser extends Parser<JSONObject, SearchProductListModel> {
    @Override
    public SearchProductListModel parse(JSONObject input) throws Exception {
        clean();
        SearchProductListModel model = new SearchProductListModel();
        model.parse(input.optJSONObject("data") == null ? input : input.getJSONObject("data"));
        mIsSuccess = true;
        return model;
    }
}
