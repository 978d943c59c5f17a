/*
 * Shows one filter attribute row: the attribute name, the names of its selected options in
 * parentheses, and an up or down arrow. The three views are filled in from item_filter_attr by
 * AndroidAnnotations, so bind works only once they are injected. Colors depend on both the
 * expanded flag and whether any option is selected.
 */
package com.dalvotia.module.search.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.commonmodule.model.search.SearchFilterAttributeModel;
import com.dalvotia.commonmodule.model.search.SearchFilterOptionModel;

import java.util.ArrayList;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_filter_attr)
public class AttributeHolderLinearLayout extends LinearLayout {
    @ViewById(R.id.filterattr_textview_attr)
    protected TextView mAttributeName;

    @ViewById(R.id.filterattr_textview_option)
    protected TextView mOptionDesc;

    @ViewById(R.id.filter_attr_img)
    protected ImageView mAttributeImage;

    private Context mContext;


    public AttributeHolderLinearLayout(Context context) {
        super(context);
        mContext = context;
    }

    public void bind(SearchFilterAttributeModel attributeModel, boolean isExpanded) {
        ArrayList<SearchFilterOptionModel> optionModels = attributeModel.getSearchFilterOptionModels();

        mAttributeName.setText(attributeModel.getName());

        String strOptions = "";
        int nSize = optionModels.size();

        // Becomes true only when the first selected option is found, so it means "at least one
        // option is selected".
        Boolean isSelected = false;

        // Each selected option after the first is put in front, so the list comes out in reverse
        // order. For example, selected A, B, C gives "A)", then "B、A)", then "C、B、A)".
        for (int nId = 0; nId < nSize; nId++) {

            SearchFilterOptionModel optionModel = optionModels.get(nId);

            if (optionModel.isSelect()) {
                if (strOptions.equals("")) {
                    strOptions = optionModel.getName() + ")";
                    isSelected = true;
                } else {
                    strOptions = optionModel.getName() + "、" + strOptions;
                }
            }
        }

        // The closing parenthesis is added only with the first selected option, so this adds the
        // opening one only when something was selected. If no option is selected, the text stays
        // empty.
        if (strOptions.contains(")")) {
            strOptions = "(" + strOptions;
        }

        mOptionDesc.setText(strOptions);

        // An expanded row always uses the checked color and the up arrow, whatever is selected. A
        // collapsed row uses the checked color only when some option is selected, and always shows
        // the down arrow.
        if (isExpanded) {
            mAttributeName.setTextColor(mContext.getResources().getColor(R.color.filter_item_checked));
            mOptionDesc.setTextColor(mContext.getResources().getColor(R.color.filter_item_checked));
            mAttributeImage.setImageResource(R.drawable.commoditylist_screening_up);
        } else {

            if (!isSelected) {
                mAttributeName.setTextColor(mContext.getResources().getColor(R.color.filter_item_unchecked));
                mOptionDesc.setTextColor(mContext.getResources().getColor(R.color.filter_item_unchecked));

            } else {
                mAttributeName.setTextColor(mContext.getResources().getColor(R.color.filter_item_checked));
                mOptionDesc.setTextColor(mContext.getResources().getColor(R.color.filter_item_checked));
            }

            mAttributeImage.setImageResource(R.drawable.commoditylist_screening_down);
        }
    }

}
