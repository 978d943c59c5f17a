/*
 * RadioButton that can show or hide a left icon; its checked-change callback is empty.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.jd.kepler.nativelib.R;

public class JdRadioButton extends RadioButton implements CompoundButton.OnCheckedChangeListener {

    private Drawable selectedIcon;

    public JdRadioButton(Context context, AttributeSet attrs) {
        // Delegates with R.style.select_delivery_radiobtn_style as the defStyle argument.
        this(context, attrs, R.style.select_delivery_radiobtn_style);
    }

    public JdRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * 设置前置选择图标的显示与隐藏
     *
     * @param flag
     */
    public void setSelectedIconVisible(boolean flag) {
        // setCompoundDrawables draws the icon at its own bounds, and in both cases it clears the
        // top, right and bottom drawables.
        setCompoundDrawables(flag ? selectedIcon : null, null, null, null);
    }

}
