/*
 * Main-category list item that keeps its own selected flag instead of using the View selected
 * state. setSelected only records the flag. renderView writes the name and then applies the flag
 * to the root layout, the index marker and the name label, so a change in selection shows only
 * after the next renderView.
 */
package com.dalvotia.module.category.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.commonmodule.model.category.CategoryMainModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 主分类
 */
@EViewGroup(R.layout.listitem_category_main)
public class CategoryMainView extends LinearLayout {

    @ViewById(R.id.layout_content)
    protected RelativeLayout mRootLayout;
    @ViewById(R.id.view_index)
    protected View mIndexView;
    @ViewById(R.id.textview_name)
    protected TextView mNameTV;

    private boolean mSelected;

    public CategoryMainView(Context context) {
        super(context);
    }

    public void renderView(CategoryMainModel categoryMainModel) {
        mNameTV.setText(categoryMainModel.getName());
        mRootLayout.setSelected(mSelected);
        mIndexView.setSelected(mSelected);
        mNameTV.setSelected(mSelected);
    }

    @Override
    public boolean isSelected() {
        // Reports the stored flag, not the state of the child views.
        return mSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
