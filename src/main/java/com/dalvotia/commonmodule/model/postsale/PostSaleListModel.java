/*
 * Reads a list of after-sale requests and their total count from JSON, parsing each element of
 * "entry" into a PostSaleRequestModel.
 */
package com.dalvotia.commonmodule.model.postsale;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostSaleListModel extends CommonBaseModel implements Serializable {
	/**
	 * Null until parse or setEntry runs.
	 */
	private ArrayList<PostSaleRequestModel> entry;	//售后单详情列表
	private int total;		//售后单总数
	public ArrayList<PostSaleRequestModel> getEntry() {
		return entry;
	}
	public void setEntry(ArrayList<PostSaleRequestModel> entry) {
		this.entry = entry;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	public void parse(JSONObject json) throws Exception{
		JSONArray entryJA = json.getJSONArray("entry");
		ArrayList<PostSaleRequestModel> entry = new ArrayList<PostSaleRequestModel>();
		int len = entryJA.length();
		for(int i = 0; i < len; i++){
			PostSaleRequestModel model = new PostSaleRequestModel();
			model.parse(entryJA.getJSONObject(i));
			entry.add(model);
		}
		// The list is stored before "total" is read, so a missing "total" throws after entry has
		// already been replaced.
		setEntry(entry);
		setTotal(json.getInt("total"));
	}
}
