/*
 * RelativeLayout kept square by measuring its height with the width spec.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高度按宽度测量的正方形布局
 */
public class JDSquareLayout extends RelativeLayout {

    public JDSquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JDSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JDSquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice makes an exact 300 px width also an exact 300 px height;
        // the height spec from the parent is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
