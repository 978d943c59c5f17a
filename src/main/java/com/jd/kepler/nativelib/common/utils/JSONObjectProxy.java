package com.jd.kepler.nativelib.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A copy of a JSONObject whose nested objects come back wrapped, with reads that give null
 * instead of throwing.
 */
public class JSONObjectProxy extends JSONObject {

	public JSONObjectProxy(JSONObject json) {
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			try {
				put(key, json.opt(key));
			} catch (JSONException ignored) {
				// a non-finite number: left out
			}
		}
	}

	@Override
	public JSONObjectProxy getJSONObject(String name) throws JSONException {
		return new JSONObjectProxy(super.getJSONObject(name));
	}

	public JSONObjectProxy getJSONObjectOrNull(String name) {
		JSONObject json = optJSONObject(name);
		return json == null ? null : new JSONObjectProxy(json);
	}

	public JsonArrayProxy getJSONArrayOrNull(String name) {
		org.json.JSONArray array = optJSONArray(name);
		return array == null ? null : new JsonArrayProxy(array);
	}

	public String getStringOrNull(String name) {
		return isNull(name) ? null : optString(name);
	}

	public Integer getIntOrNull(String name) {
		try {
			return getInt(name);
		} catch (JSONException e) {
			return null;
		}
	}
}
