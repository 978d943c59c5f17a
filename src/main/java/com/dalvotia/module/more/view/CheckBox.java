package com.dalvotia.module.more.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The check box of the login and settings forms.
 */
public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
