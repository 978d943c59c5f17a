/*
 * Builds the region tree from a reply. parse keeps the "md5" text and turns each entry of
 * "provinces" into a ProvinceModel, which in turn parses its own cities and zones.
 */
package com.dalvotia.commonmodule.model.address;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The province/city/district tree: {"md5": "...", "provinces": [{"id", "ipid", "name", "cities": [{"id", "name",
 * "zones": [{"id", "name"}]}]}]}.
 */
public class FullDistrictModel extends CommonBaseModel {
    private String md5Value;
    private ArrayList<ProvinceModel> provinceModels = new ArrayList<ProvinceModel>();

    /**
     * Provinces are appended to the existing list, so parsing twice into one object doubles them.
     * A missing "provinces" array leaves the list empty, and md5Value then becomes "".
     */
    public void parse(JSONObject data) {
        md5Value = data.optString("md5");
        JSONArray provinces = data.optJSONArray("provinces");
        for (int i = 0; provinces != null && i < provinces.length(); i++) {
            ProvinceModel province = new ProvinceModel();
            province.parse(provinces.optJSONObject(i));
            provinceModels.add(province);
        }
    }

    public String getMD5Value() {
        return md5Value;
    }

    public ArrayList<ProvinceModel> getProvinceModels() {
        return provinceModels;
    }
}
