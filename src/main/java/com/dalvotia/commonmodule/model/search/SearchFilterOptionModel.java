package com.dalvotia.commonmodule.model.search;

import org.json.JSONObject;

import java.io.Serializable;

/** One option of a search filter attribute and whether the user picked it. */
public class SearchFilterOptionModel implements Serializable {
    private String name;
    private boolean select;

    public void parse(JSONObject json) {
        name = json.optString("name");
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
