/*
 * A ViewPager that does not take a gesture which starts inside a registered inner ViewPager, so
 * the inner pager can handle its own swipes. Every other gesture goes through the normal ViewPager
 * interception.
 */
package com.jd.kepler.nativelib.module.product.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PDTabViewPager extends ViewPager {

    private ViewPager childViewPager;

    public PDTabViewPager(Context context) {
        super(context);
    }

    public PDTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildViewpager(ViewPager vp) {
        childViewPager = vp;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean flag = false;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // With no child set, or a down event outside it, control falls through into the
                // default branch.
                if(childViewPager != null && isTouchInChildView(event)){
                   flag = false;
                   break;
                }
            default:
                flag = super.onInterceptTouchEvent(event);
                break;
        }
        return flag;
    }

    /**
     * Compares screen coordinates and uses strict bounds, so the edges count as outside. Example:
     * a child at screen top 200 and 400 high takes a touch at y 201 but not at y 200 or 600.
     */
    private boolean isTouchInChildView(MotionEvent event){
        float x = event.getRawX();
        float y = event.getRawY();
        int[] location = new int[2];
        childViewPager.getLocationOnScreen(location);
        int left = location[0];
        int right = left + childViewPager.getWidth();
        int top = location[1] ;
        int bottom = top +  childViewPager.getHeight();
        if(left<x && x<right && top<y && y<bottom){
            return true;
        }
        return false;
    }
}
