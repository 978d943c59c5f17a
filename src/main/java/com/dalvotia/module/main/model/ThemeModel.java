/*
 * Theme model on top of CommonBaseModel. Its parse reads the "bottom" object into a ThemeBottom,
 * which in turn parses its bottom_event, giving the chain data, then bottom, then bottom_event.
 */
package com.dalvotia.module.main.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeModel extends CommonBaseModel{

	private ThemeBottom bottom;

	public ThemeBottom getBottom() {
		return bottom;
	}

	public void setBottom(ThemeBottom bottom) {
		this.bottom = bottom;
	}

	public ThemeModel() {
		super();
	}

	/**
	 * JSON解析
	 * @throws JSONException
	 */
	public void parse(JSONObject jsonObject) throws JSONException {
		if( jsonObject != null ){
			JSONObject jsonObject_bottom = jsonObject.optJSONObject("bottom");
			// Without a "bottom" object the field is not set, so callers must expect getBottom to
			// return null.
			if(jsonObject_bottom != null){
				ThemeBottom themeBottom = new ThemeBottom();
				themeBottom.parse(jsonObject_bottom);
				this.setBottom(themeBottom);
			}
		}

	}
}
