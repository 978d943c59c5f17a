/*
 * Home icon entry that adds a sort id to ModuleInfo's parsed fields. The static parse builds one
 * model per array element through the instance parse, which fills the inherited fields and then
 * sortId. It returns the list ordered by sort id.
 */
package com.dalvotia.module.home.model;

import com.dalvotia.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IconModel extends ModuleInfo{
	private int	sortId;

	public int getSortid() {
		return sortId;
	}

	public void setSortid(int sortid) {
		this.sortId = sortid;
	}

	/**
	 * Returns an empty list for a null or empty array; a non-object element makes getJSONObject
	 * throw.
	 */
	public static ArrayList<IconModel> parse(JSONArray array)
			throws JSONException {
		ArrayList<IconModel> models = new ArrayList<IconModel>();
		if (array != null && array.length() > 0) {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				IconModel model = new IconModel();
				model.parse(array.getJSONObject(i));
				models.add(model);
			}
			// 排序
			Collections.sort(models, new Comparator() {

				@Override
				public int compare(Object object1, Object object2) {
					IconModel item1 = (IconModel) object1;
					IconModel item2 = (IconModel) object2;
					// Ascending sort id; Collections.sort is stable, so equal ids keep their array
					// order.
					return ToolUtil.compareInt(item1.getSortid(),
							item2.getSortid());
				}
			});
		}
		return models;
	}

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		super.parse(jsonObject);
		// A missing sortId reads as 0.
		setSortid(jsonObject.optInt("sortId"));
	}

	@Override
	public boolean equals(Object object) {
		return object != null && object instanceof IconModel && super.equals(object)
				&& (getSortid() == ((IconModel)object).getSortid());
	}
	
	@Override
	public int hashCode() {
		int result = super.hashCode();
		return result + (result * 37 + getSortid());
	}
	
	@Override
	public int getStringHashCode(String str) {
		return str!=null?str.hashCode():0;
	}
}
