/*
 * Shows one category row in the filter list: the category name, its item count with a "件" suffix,
 * and a highlight color when this row's name matches the category that is currently chosen.
 */
package com.dalvotia.module.search.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.commonmodule.model.SearchCategoryModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_filtercategory)
public class FilterCategoryItemLinearLayout extends LinearLayout {
	@ViewById(R.id.filter_item_name)
	protected TextView mName;
	
	@ViewById(R.id.filter_item_num)
	protected TextView mNum;

    private Context mContext;
	
	public FilterCategoryItemLinearLayout(Context context){
		super(context);
        mContext = context;
	}
	
	public void bind(SearchCategoryModel model, String currentCategory){
		
		mName.setText(model.getName());
		
		// A count of zero still shows as "0件". Only a negative count blanks the label.
		if(model.getNum()>=0){
			mNum.setText(model.getNum() + "件");
		}else{
			mNum.setText("");
		}

        // Compares the name as shown against currentCategory. Any non-matching value, including
        // null, gives the normal text color.
        if (mName.getText().equals(currentCategory)) {
            mName.setTextColor(mContext.getResources().getColor(R.color.filter_item_checked));
        } else {
            mName.setTextColor(mContext.getResources().getColor(R.color.global_text_color));
        }
	}
}
