/*
 * Shares vertical drags between a ListView and the ScrollView that contains it by switching
 * whether the parent may intercept touches. On each press and each move, it compares the parent's
 * scroll position with switchHeight and checks whether the list is at its top. It then calls
 * requestDisallowInterceptTouchEvent on the parent. setParentView must be called first, or every
 * switch is skipped.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 嵌套在ScrollView中的ListView，协调与父ScrollView之间的滑动
 */
public class ListForScrollView extends ListView {
	
	/**
	 * ListView的父布局
	 */
	private ScrollView parentView;
	
	/**
	 * 开关临界值，超过此高度则可以滑动ListView
	 */
	private int switchHeight;
	
	/**
	 * 拦截事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The decision is made at the press: with switchHeight 300 and parent scrollY 120, the
			// parent may still intercept, so the page scrolls first.
			if (isPastSwitchHeight()) {
				setParentIdle(true);
			} else {
				setParentIdle(false);
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	private int downY;
	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This is the start point for the direction test; it is only recorded when a press
			// reaches this view's onTouchEvent.
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int currY = (int) ev.getY();
			if (currY - downY > 0) {   // 向下滑动
				// Dragging down while the list is at its top hands the gesture back to the parent,
				// so the page itself can scroll.
				if (isAtTop()) {
					setParentIdle(false);
				} else {
					setParentIdle(true);
				}
			} else {                  // 向上滑动
				if (isPastSwitchHeight()) {
					setParentIdle(true);  
				} else {
					setParentIdle(false);  // ScrollView可以滑动
				}
			}
			break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 设置ListView的父ScrollView能否拦截滑动事件，true父ScrollView不滑动，
	 * false父ScrollView可以滑动
	 */
	public void setParentIdle(boolean isIdle) {
		if (parentView != null) {
			parentView.requestDisallowInterceptTouchEvent(isIdle);
		}
	}
	
	/**
	 * ListView是否滚动到顶部
	 */
	public boolean isAtTop() {
		// True when the first item is shown with its top not cut off. An empty list is always
		// at the top.
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0
				&& getChildAt(0).getTop() >= 0);
	}
	
	/**
	 * 滚动scrollView多少，才能触发listView的滚动
	 */
	public boolean isPastSwitchHeight() {
		// With no parent set this is false; with the default switchHeight of 0, any parent scroll
		// position passes.
		return parentView != null && parentView.getScrollY() >= switchHeight;
	}
	
	public int getSwitchHeight() {
		return switchHeight;
	}
	
	/**
	 * 设置滚动开关
	 */
	public void setSwitchHeight(int switchHeight) {
		this.switchHeight = switchHeight;
	}
	
	public ListForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置父布局ScrollView
	 */
	public void setParentView(ScrollView scrollView) {
		this.parentView = scrollView;
	}
}
