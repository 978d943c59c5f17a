package com.dalvotia.commonmodule.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import org.json.JSONObject;

/** One page of search results: the total and the products as JSON text. */
public class SearchProductListModel extends CommonBaseModel {
    private int total;

    public void parse(JSONObject json) {
        total = json.optInt("total");
        setData(json.toString());
    }

    public int getTotal() {
        return total;
    }
}
