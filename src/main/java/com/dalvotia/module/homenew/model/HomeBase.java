/*
 * Holds the display, placement and product fields that parse reads from JSON, on top of what
 * ModuleInfo.parse reads. The class also acts as a Comparator over HomeBase instances and puts
 * larger sort values first.
 */
package com.dalvotia.module.homenew.model;

import com.dalvotia.module.home.model.ModuleInfo;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 首页banner，icon，colmunInfo数据结构的基类
 */
public class HomeBase extends ModuleInfo implements Comparator {
	private int column_id;
	private String subTitle;
	private int title_display;
	private int type;
	private int location_id;
	private int floor_id;
	private String model;
	private int sort;
	private String app_source;
	/**
	 * Stays null unless the JSON carries a product_info object.
	 */
	private ColumnProInfo product_info;

	public int getColumn_id() {
		return column_id;
	}

	public void setColumn_id(int column_id) {
		this.column_id = column_id;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public int getTitle_display() {
		return title_display;
	}

	public void setTitle_display(int title_display) {
		this.title_display = title_display;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLocation_id() {
		return location_id;
	}

	public void setLocation_id(int location_id) {
		this.location_id = location_id;
	}

	public int getFloor_id() {
		return floor_id;
	}

	public void setFloor_id(int floor_id) {
		this.floor_id = floor_id;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getApp_source() {
		return app_source;
	}

	public void setApp_source(String app_source) {
		this.app_source = app_source;
	}

	public ColumnProInfo getProduct_info() {
		return product_info;
	}

	public void setProduct_info(ColumnProInfo product_info) {
		this.product_info = product_info;
	}

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		// The parent parse runs before the null check. Missing keys give 0 or an empty string
		// through the opt calls.
		super.parse(jsonObject);
		if (jsonObject != null) {
			setColumn_id(jsonObject.optInt("column_id"));
			setSubTitle(jsonObject.optString("subTitle"));
			setTitle_display(jsonObject.optInt("title_display"));
			setType(jsonObject.optInt("type"));
			setLocation_id(jsonObject.optInt("location_id"));
			setFloor_id(jsonObject.optInt("floor_id"));
			setModel(jsonObject.optString("model"));
			setSort(jsonObject.optInt("sort"));
			setApp_source(jsonObject.optString("app_source"));
			// If product_info is absent or is not an object, any earlier product_info stays in
			// place rather than being cleared.
			JSONObject productObj = jsonObject.optJSONObject("product_info");
			if (productObj != null) {
				ColumnProInfo proInfo = new ColumnProInfo();
				proInfo.parser(productObj);
				setProduct_info(proInfo);
			}
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		HomeBase homeBaseLeft =  (HomeBase) lhs;
		HomeBase homeBaseRight = (HomeBase) rhs;
		if (homeBaseLeft.getSort() < homeBaseRight.getSort()) {
			return 1;
		} else if (homeBaseLeft.getSort() == homeBaseRight.getSort()) {
			return 0;
		}
		return -1;
	}

}
