/*
 * Turns a list response into view-history product models. When errno is 0, each object in the data
 * array goes to a new ViewHistoryProductModel's parse and is added in array order; any other errno
 * throws.
 */
package com.dalvotia.module.history.parser;

import com.dalvotia.commonmodule.parser.base.Parser;
import com.dalvotia.module.history.model.ViewHistoryProductModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @说明 得到浏览历史商品的解析器
 */
public class ViewHistoryProductParser extends Parser<JSONObject, ArrayList<ViewHistoryProductModel>>{

	@Override
	public ArrayList<ViewHistoryProductModel> parse(JSONObject obj)
			throws Exception {
		ArrayList<ViewHistoryProductModel> models=null;
		// A missing errno or data key makes org.json throw JSONException, and an empty data array
		// yields an empty list.
		if(obj.getInt("errno")==0)
		{
			models=new ArrayList<ViewHistoryProductModel>();
			JSONArray dataArray=obj.getJSONArray("data");
			int len=dataArray.length();
			for (int i = 0; i < len; i++) {
				ViewHistoryProductModel model=new ViewHistoryProductModel();
				model.parse(dataArray.getJSONObject(i));
				models.add(model);
			}
			return models;
		}
		else
		{
			throw new Exception("errno is not 0.");
		}
	}
}
