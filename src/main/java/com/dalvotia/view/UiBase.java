package com.dalvotia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * A view made of one layout: the subclass names the layout, reads its attributes in parseAttrs
 * and looks up its child views in onInit.
 */
public class UiBase extends LinearLayout {

    public UiBase(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[0]);
            parseAttrs(context, array);
            array.recycle();
        }
        onInit(context);
    }

    protected void parseAttrs(Context aContext, TypedArray aArray) {
    }

    protected void onInit(Context aContext) {
    }
}
