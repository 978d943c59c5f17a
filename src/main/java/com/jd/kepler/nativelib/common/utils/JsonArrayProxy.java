/*
 * Wraps an existing JSONArray and forwards reads, writes, length, equality and printing to it, so
 * each call listed here acts on the held array rather than on the inherited one. Nested arrays and
 * objects fetched through the get and wrapped accessors come back as new proxies around the child
 * values. A caller can therefore walk a whole JSON tree while staying in proxy types. The opt
 * accessors return the plain org.json child values unwrapped. The no-argument constructor starts
 * from a fresh empty array.
 */
package com.jd.kepler.nativelib.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayProxy extends JSONArray {
	/**
	 * The delegate that holds the real elements; a constructor sets it once and every forwarding
	 * method reads it.
	 */
	private JSONArray array;

	/**
	 * Declared as JSONArray but returns a JsonArrayProxy over the child array at index, so callers
	 * of the base type still get a wrapper; a missing or non-array element raises JSONException
	 * from the delegate.
	 */
	public JSONArray getJSONArray(int index) throws JSONException {
		return getWrappedArray(index);
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		return getWrappedObject(index);
	}

	public JsonArrayProxy(JSONArray array) {
		this.array = array;
	}

	public JsonArrayProxy() {
		array = new JSONArray();
	}

	/**
	 * A proxy argument is unwrapped to its delegate first, so two proxies are compared through
	 * their delegates' own equals; hashCode below likewise uses only the delegate.
	 */
	public boolean equals(Object other) {
		if (other instanceof JsonArrayProxy) {
			other = ((JsonArrayProxy) other).array;
		}
		return array.equals(other);
	}

	public Object get(int index) throws JSONException {
		return array.get(index);
	}

	public boolean getBoolean(int index) throws JSONException {
		return array.getBoolean(index);
	}

	public double getDouble(int index) throws JSONException {
		return array.getDouble(index);
	}

	public int getInt(int index) throws JSONException {
		return array.getInt(index);
	}

	public JsonArrayProxy getWrappedArray(int index) throws JSONException {
		return new JsonArrayProxy(array.getJSONArray(index));
	}

	/**
	 * The element is fetched as a JSONObject and wrapped twice in JSONObjectProxy; a missing or
	 * non-object element throws JSONException instead of giving null as optWrappedObject does.
	 */
	public JSONObjectProxy getWrappedObject(int index) throws JSONException {
		return new JSONObjectProxy(new JSONObjectProxy(array
				.getJSONObject(index)));
	}

	public JSONObjectProxy optWrappedObject(int index) {
		JSONObjectProxy result = null;
		try {
			result = new JSONObjectProxy(new JSONObjectProxy(array
					.getJSONObject(index)));
		} catch (JSONException ignored) {
			// missing or not an object: return null
		}
		return result;
	}

	public long getLong(int index) throws JSONException {
		return array.getLong(index);
	}

	public String getString(int index) throws JSONException {
		return array.getString(index);
	}

	public int hashCode() {
		return array.hashCode();
	}

	public boolean isNull(int index) {
		return array.isNull(index);
	}

	public String join(String separator) throws JSONException {
		return array.join(separator);
	}

	public int length() {
		return array.length();
	}

	public Object opt(int index) {
		return array.opt(index);
	}

	public boolean optBoolean(int index, boolean fallback) {
		return array.optBoolean(index, fallback);
	}

	public boolean optBoolean(int index) {
		return array.optBoolean(index);
	}

	public double optDouble(int index, double fallback) {
		return array.optDouble(index, fallback);
	}

	public double optDouble(int index) {
		return array.optDouble(index);
	}

	public int optInt(int index, int fallback) {
		return array.optInt(index, fallback);
	}

	public int optInt(int index) {
		return array.optInt(index);
	}

	public JSONArray optJSONArray(int index) {
		return array.optJSONArray(index);
	}

	public JSONObject optJSONObject(int index) {
		return array.optJSONObject(index);
	}

	public long optLong(int index, long fallback) {
		return array.optLong(index, fallback);
	}

	public long optLong(int index) {
		return array.optLong(index);
	}

	public String optString(int index, String fallback) {
		return array.optString(index, fallback);
	}

	public String optString(int index) {
		return array.optString(index);
	}

	/**
	 * Each put returns the delegate, not this proxy, so a chained put keeps writing to the same
	 * underlying array.
	 */
	public JSONArray put(boolean value) {
		return array.put(value);
	}

	public JSONArray put(double value) throws JSONException {
		return array.put(value);
	}

	public JSONArray put(int index, boolean value) throws JSONException {
		return array.put(index, value);
	}

	public JSONArray put(int index, double value) throws JSONException {
		return array.put(index, value);
	}

	public JSONArray put(int index, int value) throws JSONException {
		return array.put(index, value);
	}

	public JSONArray put(int index, long value) throws JSONException {
		return array.put(index, value);
	}

	public JSONArray put(int index, Object value) throws JSONException {
		return array.put(index, value);
	}

	public JSONArray put(int value) {
		return array.put(value);
	}

	public JSONArray put(long value) {
		return array.put(value);
	}

	public JSONArray put(Object value) {
		return array.put(value);
	}

	public JSONObject toJSONObject(JSONArray names) throws JSONException {
		return array.toJSONObject(names);
	}

	public String toString() {
		return array.toString();
	}

	public String toString(int indentSpaces) throws JSONException {
		return array.toString(indentSpaces);
	}
}
