/*
 * Parses one page of feedback entries into paging numbers plus a list of FeedbackItemModel built
 * from the applylist array.
 */
package com.dalvotia.commonmodule.model.feedback;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPageModel extends CommonBaseModel implements Serializable{
	/**
	 * Public and also exposed through setters, so it can be replaced outside parse.
	 */
	public ArrayList<FeedbackItemModel> mFeedbackItemModels;
	public int mCurrentPage;
	public int mPageCount;
	public int page_size;

	public ArrayList<FeedbackItemModel> getmFeedbackItemModels() {
		return mFeedbackItemModels;
	}
	public void setmFeedbackItemModels(ArrayList<FeedbackItemModel> mFeedbackItemModels) {
		this.mFeedbackItemModels = mFeedbackItemModels;
	}
	public int getmCurrentPage() {
		return mCurrentPage;
	}
	public void setmCurrentPage(int mCurrentPage) {
		this.mCurrentPage = mCurrentPage;
	}
	public int getmPageCount() {
		return mPageCount;
	}
	public void setmPageCount(int mPageCount) {
		this.mPageCount = mPageCount;
	}
	public int getPage_size() {
		return page_size;
	}
	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}
	/**
	 * Uses strict getters, so a missing or mistyped page_current, page_count, page_size or
	 * applylist, or a non-object list element, throws JSONException. Values set before the throw
	 * remain set.
	 */
	@Override
	public void parse(JSONObject jo) throws JSONException {
		setmCurrentPage(jo.getInt("page_current"));
		setmPageCount(jo.getInt("page_count"));
		setPage_size(jo.getInt("page_size"));

		JSONArray arrs = jo.getJSONArray("applylist");
		// The list is replaced each time applylist is read, so parsing a second page does not
		// append to the first.
		mFeedbackItemModels = new ArrayList<FeedbackItemModel>();
		int len = arrs.length();
		for(int i = 0 ; i< len; i++){
			FeedbackItemModel model = new FeedbackItemModel();
			model.parse(arrs.getJSONObject(i));
			mFeedbackItemModels.add(model);
		}

	}




}
