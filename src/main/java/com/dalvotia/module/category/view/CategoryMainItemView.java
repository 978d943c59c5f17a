/*
 * Main-category row built on UiBase from the view_category_main_item layout. onInit caches an
 * index marker and a name label, and setSelected copies the row's selected state to both, so their
 * state-dependent looks follow the row.
 */
package com.dalvotia.module.category.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.view.UiBase;

public class CategoryMainItemView extends UiBase {
    private View mIndexView;
    private TextView mNameTV;

    public CategoryMainItemView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_category_main_item);
    }

    public void setCategoryName(String name) {
        // Guarded so that a call made before onInit has looked up the child views is ignored.
        if (mNameTV != null) {
            mNameTV.setText(name);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Calls the base class first, so the row itself and both children end up in the same
        // selected state.
        if (mIndexView != null) {
            mIndexView.setSelected(selected);
        }
        if (mNameTV != null) {
            mNameTV.setSelected(selected);
        }
    }

    /**
     * This row reads no custom attributes.
     */
    @Override
    protected void parseAttrs(Context aContext, TypedArray aArray) {
        
    }

    @Override
    protected void onInit(Context aContext) {
        mIndexView = findViewById(R.id.view_index);
        mNameTV = (TextView)findViewById(R.id.textview_name);
    }
    
}
