package com.dalvotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The product detail page's vertical scroll container; its callers use only ScrollView's own members.
 */
public class DalvotiaScrollView extends ScrollView {

    public DalvotiaScrollView(Context context) {
        super(context);
    }

    public DalvotiaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
