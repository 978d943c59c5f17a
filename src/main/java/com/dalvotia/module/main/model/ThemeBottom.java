/*
 * Holds the optional bottom_event part of a theme. It is built from JSON by handing the nested
 * object to ThemeBottomEvent's own parse.
 */
package com.dalvotia.module.main.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeBottom {

	private ThemeBottomEvent bottom_event;

	public ThemeBottomEvent getBottom_event() {
		return bottom_event;
	}

	public void setBottom_event(ThemeBottomEvent bottom_event) {
		this.bottom_event = bottom_event;
	}

	/**
	 * JSON解析
	 * @throws JSONException
	 */
	public void parse(JSONObject jsonObject) throws JSONException {
		if( jsonObject != null ){
			JSONObject bottom_eventObject = jsonObject.optJSONObject("bottom_event");
			// optJSONObject yields null for a missing or non-object value, so bottom_event then
			// keeps its previous value, which is null on a fresh instance.
			if(bottom_eventObject != null){
				ThemeBottomEvent themeBottomEvent = new ThemeBottomEvent();
				themeBottomEvent.parse(bottom_eventObject);
				this.setBottom_event(themeBottomEvent);
			}
		}

	}

}
