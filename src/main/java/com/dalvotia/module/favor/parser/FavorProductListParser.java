/*
 * Builds a FavorProductListModel from the favourites reply: each list item becomes a
 * FavorProductModel, and the page object becomes a PageModel.
 */
package com.dalvotia.module.favor.parser;

import com.dalvotia.commonmodule.model.base.PageModel;
import com.dalvotia.module.favor.model.FavorProductListModel;
import com.dalvotia.module.favor.model.FavorProductModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads data{list[], page{current_page, page_count}} of the favourites reply.
 */
public class FavorProductListParser {

    public FavorProductListModel parse(JSONObject json) throws JSONException {
        // getJSONObject throws JSONException when data is missing, so such a reply fails the whole
        // parse.
        JSONObject data = json.getJSONObject("data");
        ArrayList<FavorProductModel> models = new ArrayList<FavorProductModel>();
        JSONArray list = data.optJSONArray("list");
        // A missing list yields an empty model list rather than null, while a non-object entry
        // throws.
        for (int i = 0; list != null && i < list.length(); i++) {
            FavorProductModel model = new FavorProductModel();
            model.parse(list.getJSONObject(i));
            models.add(model);
        }
        // Unlike list, page and both of its ints are required; getInt throws if either one is
        // missing or not a number.
        JSONObject page = data.getJSONObject("page");
        PageModel pageModel = new PageModel();
        pageModel.setCurrentPage(page.getInt("current_page"));
        pageModel.setPageCount(page.getInt("page_count"));
        FavorProductListModel result = new FavorProductListModel();
        result.setFavorProductModels(models);
        result.setPageModel(pageModel);
        return result;
    }
}
