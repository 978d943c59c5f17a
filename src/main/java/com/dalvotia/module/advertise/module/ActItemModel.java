/*
 * Holds one entry of the act list parsed from JSON, and doubles as a Comparator that orders
 * entries by SortID from highest to lowest.
 */
package com.dalvotia.module.advertise.module;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: The model for the act item
 * @File: ActItemModel.java
 * @Package com.dalvotia.module.advertise.module
 */
public class ActItemModel implements Comparator {

	private long EndTime;
	private String pic;
	private int SortID;
	private int Standtime;

	public long getEndTime() {
		return EndTime;
	}

	public void setEndTime(long endTime) {
		EndTime = endTime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getSortID() {
		return SortID;
	}

	public void setSortID(int sortID) {
		SortID = sortID;
	}

	public int getStandtime() {
		return Standtime;
	}

	public void setStandtime(int standtime) {
		Standtime = standtime;
	}

	/**
	 * Each key is read with a strict getter, so a missing or mistyped field throws JSONException
	 * after any earlier setters have already run.
	 */
	public void parse(JSONObject json) throws JSONException {
		setEndTime(json.getLong("EndTime"));
		setPic(json.getString("pic"));
		setSortID(json.getInt("SortID"));
		setStandtime(json.getInt("Standtime"));
	}

	/**
	 * Descending by SortID: comparing 5 with 3 yields -1, so 5 sorts first; equal IDs yield 0.
	 */
	@Override
	public int compare(Object arg0, Object arg1) {

		ActItemModel obj1 = (ActItemModel) arg0;
		ActItemModel obj2 = (ActItemModel) arg1;

		return obj1.getSortID() < obj2.getSortID() ? 1 : (obj1.getSortID() == obj2
				.getSortID() ? 0 : -1);
	}

}
