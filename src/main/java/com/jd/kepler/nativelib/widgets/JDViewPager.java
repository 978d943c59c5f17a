/*
 * ViewPager that swallows touch errors, lets its scrolling be switched off, and runs the pager's
 * attach handling only on the first attach.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *多页面
 */
public class JDViewPager extends ViewPager {

    private boolean attachedOnce = true;
    private boolean scrollEnabled = true;

    public JDViewPager(Context context) {
        super(context);
    }

    public JDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = false;
        // Any exception is printed, and the event is reported as unhandled.
        try {
            flag = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 设置 scrollEnabled
     *
     * @param scrollEnabled
     */
    public void setCanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While scrolling is disabled, every scroll position set through scrollTo is dropped, so
        // the pager stays where it is.
        if (this.scrollEnabled) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Later re-attaches skip ViewPager's own onAttachedToWindow.
        if (this.attachedOnce) {
            super.onAttachedToWindow();
        }
        this.attachedOnce = false;
    }

}
