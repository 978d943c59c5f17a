/*
 * A ViewPager whose finger-drag paging can be switched off by a flag. When it is off, both touch
 * handling and interception return false, so the pager neither consumes nor steals the events.
 */
package com.dalvotia.viewlib.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
    * @class：ViewPagerScrollCompat
    * @description: 可控制触摸滑动的ViewPager自定义扩展
    */
public class ViewPagerScrollCompat extends ViewPager {
	public ViewPagerScrollCompat(Context context) {
        super(context);
    }

    public ViewPagerScrollCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 控制在ViewPager中的view是否能被手指触摸滑动，true：能滑动，false：不能滑动
    private boolean isTouchScrol = true;
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager does not consume the event, so dragging cannot page.
        if (!isTouchScrol) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves events for the child views under the pager.
        if (!isTouchScrol) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public boolean isTouchScrol() {
        return isTouchScrol;
    }

    /**
     * Takes effect on the next touch event; defaults to true.
     */
    public void setTouchScrol(boolean isTouchScrol) {
        this.isTouchScrol = isTouchScrol;
    }
}
