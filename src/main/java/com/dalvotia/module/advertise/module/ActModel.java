/*
 * Builds the act list from a response's data array and keeps the response's md5 string. Each array
 * element is handed to ActItemModel.parse, and the finished list replaces acts only once every
 * element has parsed.
 */
package com.dalvotia.module.advertise.module;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: The model for the act
 * @File: ActModel.java
 * @Package com.dalvotia.module.advertise.module
 */
public class ActModel extends CommonBaseModel {

	private ArrayList<ActItemModel> acts;

	private String md5;

	public ArrayList<ActItemModel> getActs() {
		return acts;
	}

	public void setActs(ArrayList<ActItemModel> acts) {
		this.acts = acts;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void parse(JSONObject json) throws JSONException {
		// Without a data key, acts keeps its previous value, which is null on a new model.
		if (json.has("data")) {
			ArrayList<ActItemModel> acts = new ArrayList<ActItemModel>();
			JSONArray ja = json.getJSONArray("data");
			if (ja != null) {
				int len = ja.length();
				for (int i = 0; i < len; ++i) {

					ActItemModel item = new ActItemModel();
					item.parse(ja.getJSONObject(i));
					acts.add(item);
				}

				// Set after the loop, so a failing element leaves acts untouched while the
				// exception propagates.
				setActs(acts);
			}
		}

		// md5 is optional and otherwise left unchanged.
		if (json.has("md5")) {
			setMd5(json.getString("md5"));
		}
	}
}
