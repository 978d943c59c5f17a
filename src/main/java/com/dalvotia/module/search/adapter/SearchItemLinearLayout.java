/*
 * Shows one search suggestion row: its name and, when the count is not zero, an approximate item
 * count written as "约N件".
 */
package com.dalvotia.module.search.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.commonmodule.model.search.AutoCompleteModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_search)
public class SearchItemLinearLayout extends LinearLayout {

	@ViewById(R.id.search_item_name)
	public TextView name;
	
	@ViewById(R.id.search_item_count)
	public TextView num;

	public SearchItemLinearLayout(Context context){
		super(context);
	}
	
	public void bind (AutoCompleteModel model){
		name.setText(model.getName());
		// Only zero blanks the count, so a negative number would still be shown in the "约N件" form.
		if (0L != model.getNum()){
			num.setText("约" + model.getNum() + "件");
		}
		else{
			num.setText("");
		}
	}
}
