/*
 * Parses a category response into an md5 string and a list of top-level CategoryMainModel entries.
 * The fullCate value may arrive either as a JSON array or as an object whose values are the
 * entries. Both forms fill the same list, and any other form leaves fullCate untouched.
 */
package com.dalvotia.commonmodule.model.category;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryMMSResult extends CommonBaseModel {
    private String md5;
    private ArrayList<CategoryMainModel> fullCate;

    public String getMd5() {
        return md5;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public ArrayList<CategoryMainModel> getFullCate() {
        return fullCate;
    }
    public void setFullCate(ArrayList<CategoryMainModel> fullCate) {
        this.fullCate = fullCate;
    }

    public void parse(JSONObject jObject) throws JSONException {
        if (jObject != null) {
            // optString gives an empty string rather than null when md5 is absent.
            setMd5(jObject.optString("md5"));
            JSONArray jArray = jObject.optJSONArray("fullCate");
            JSONObject jo;
            ArrayList<CategoryMainModel> categoryMainModels = new ArrayList<CategoryMainModel>();
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    jo = jArray.optJSONObject(i);
                    CategoryMainModel model = new CategoryMainModel();
                    // A non-object element comes back from optJSONObject as null, and
                    // CategoryMainModel.parse ignores null, so it still adds an empty model.
                    model.parse(jo);
                    categoryMainModels.add(model);
                }
                setFullCate(categoryMainModels);
            } else {
                jo = jObject.optJSONObject("fullCate");
                if (jo != null) {
                    // In the object form the keys are dropped and only the values become models,
                    // in whatever order keys() yields them.
                    Iterator<String> keyIter = jo.keys();
                    while (keyIter.hasNext()) {
                        String key =  keyIter.next();
                        JSONObject object = jo.optJSONObject(key);

                        CategoryMainModel model = new CategoryMainModel();
                        model.parse(object);
                        categoryMainModels.add(model);
                    }
                    setFullCate(categoryMainModels);
                }
            }
        }
    }
}
