/*
 * ListView that measures itself tall enough to show all of its rows, and that prints and swallows
 * exceptions thrown during layout.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部内容高度测量的列表
 */
public class JDListView extends ListView {

    private boolean isMeasuring = false;

    public JDListView(Context context) {
        super(context);
    }

    public JDListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JDListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the list report its full content height; the shift keeps
        // that size within the 30 bits MeasureSpec leaves beside its mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        try {
            isMeasuring = true;
            super.onMeasure(widthMeasureSpec, expandSpec);
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (Exception e) {
            // Errors while laying out the children are printed and swallowed, so layout carries
            // on.
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            isMeasuring = false;
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
