/*
 * RecyclerView that, on each ACTION_DOWN, asks its parent not to intercept the touch, so an
 * enclosing scrolling container cannot take over the gesture. Both touch handlers still return the
 * superclass result unchanged, and they log the event together with that result.
 */
package com.jd.andcomm.ui.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jd.andcomm.lifecycle.LoggerHolder;

public class EatupTouchRecyclerView extends RecyclerView {
    public EatupTouchRecyclerView(Context context) {
        super(context);
    }

    public EatupTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EatupTouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = super.onTouchEvent(e);
        // The message is built even when the no-op logger is active.
        LoggerHolder.getLogger().info("EatupTouchRecyclerView", String.format("onTouchEvent %s, result:", e) + result);
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean result = super.onInterceptTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Android clears the disallow flag when a new gesture starts, so the request is made
            // again on every down event. It covers only the gesture that the down event begins.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        LoggerHolder.getLogger().info("EatupTouchRecyclerView", String.format("onInterceptTouchEvent %s, result:", e) + result);
        return result;
    }
}
