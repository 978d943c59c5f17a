/*
 * Turns a JSON array string into a list of CategoryModel, one per element in array order. The
 * JSONObject overload required by Parser returns null, so only the String overload produces
 * models.
 */
package com.dalvotia.commonmodule.parser.category;

import com.dalvotia.commonmodule.model.category.CategoryModel;
import com.dalvotia.commonmodule.parser.base.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryModelParser extends Parser<JSONObject, ArrayList<CategoryModel>> {

	@Override
	public ArrayList<CategoryModel> parse(JSONObject input) throws JSONException {
        return null;

    }


    public ArrayList<CategoryModel> parse(String jsonStr) throws JSONException {
        // The array is parsed before clean(), so malformed text throws with the success flag left
        // unchanged.
        JSONArray arr = new JSONArray(jsonStr);

        clean();
        ArrayList<CategoryModel> models = new ArrayList<CategoryModel>();
        int len = arr.length();
        // An empty array gives an empty list; an element that is not an object makes getJSONObject
        // throw.
        for (int i = 0; i < len; ++i) {
            CategoryModel model = new CategoryModel();
            model.parse(arr.getJSONObject(i));
            models.add(model);
        }
        return models;
    }
}
