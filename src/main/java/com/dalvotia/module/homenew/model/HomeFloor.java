/*
 * Models one floor of the home page: its template, title, start and end times, sort order and the
 * column entries inside it. parser reads all of these from JSON. It accepts colmunInfo either as
 * an array or as an object whose values are columns, and it parses each entry through
 * FloorColumn.parse.
 */
package com.dalvotia.module.homenew.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 楼层
 */
public class HomeFloor {
	private int floor_id;
	private int template;
	private String title;
	private int title_display;
	private long start_time;
	private String start_date;
	private long end_time;
	private String end_date;
	private int sort;
	/**
	 * Stays null when colmunInfo is missing or is neither an array nor an object.
	 */
	private List<FloorColumn> colmunInfo;

	public int getFloor_id() {
		return floor_id;
	}

	public void setFloor_id(int floor_id) {
		this.floor_id = floor_id;
	}

	public int getTemplate() {
		return template;
	}

	public void setTemplate(int template) {
		this.template = template;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitle_display() {
		return title_display;
	}

	public void setTitle_display(int title_display) {
		this.title_display = title_display;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public List<FloorColumn> getColmunInfo() {
		return colmunInfo;
	}

	public void setColmunInfo(List<FloorColumn> colmunInfo) {
		this.colmunInfo = colmunInfo;
	}

	/**
	 * Declares JSONException because the nested FloorColumn.parse calls can throw it; callers must
	 * handle it.
	 */
	public void parser(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			setFloor_id(jsonObject.optInt("floor_id"));
			setTemplate(jsonObject.optInt("template"));
			setTitle(jsonObject.optString("title"));
			setTitle_display(jsonObject.optInt("title_display"));
			setStart_time(jsonObject.optLong("start_time"));
			setStart_date(jsonObject.optString("start_date"));
			setEnd_time(jsonObject.optLong("end_time"));
			setEnd_date(jsonObject.optString("end_date"));
			setSort(jsonObject.optInt("sort"));
			JSONArray jsonArrayHome = jsonObject.optJSONArray("colmunInfo");
			// The list is created up front but stored only when one of the two shapes is found, so
			// a floor without colmunInfo keeps its earlier value.
			List<FloorColumn> list = new ArrayList<FloorColumn>();
			if (jsonArrayHome != null) {
				for (int i = 0; i < jsonArrayHome.length(); i++) {
					// An element that is not an object yields null here, and a FloorColumn is
					// still added for it, so the list length always matches the array length.
					JSONObject jsonObjectHome = jsonArrayHome.optJSONObject(i);
					FloorColumn temp = new FloorColumn();
					temp.parse(jsonObjectHome);
					list.add(temp);
				}
				setColmunInfo(list);
			} else {
				JSONObject jsonObjectColumn = jsonObject.optJSONObject("colmunInfo");
				if (jsonObjectColumn != null) {
					// The key names are dropped; only their values become columns, in the order
					// the iterator yields them, and a value that is not an object still adds a
					// column.
					Iterator<String> iterKey = jsonObjectColumn.keys();
					while (iterKey.hasNext()) {
						String key = iterKey.next();
						JSONObject jo = jsonObjectColumn.optJSONObject(key);
						FloorColumn temp = new FloorColumn();
						temp.parse(jo);
						list.add(temp);
					}
					setColmunInfo(list);
				}
			}
			
		}
	}
}
