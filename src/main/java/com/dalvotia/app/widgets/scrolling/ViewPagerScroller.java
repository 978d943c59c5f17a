package com.dalvotia.app.widgets.scrolling;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A {@link Scrollable} for {@link ViewPager}s
 */
public class ViewPagerScroller implements ViewPager.OnPageChangeListener, Scrollable {
    /**
     * The target view pager backing this impl
     */
    protected final ViewPager viewPager;

    /**
     * Tracks current position across {@link #onPageScrolled(int, float, int)} calls
     */
    protected int currentPosition = 0;

    /**
     * Tracks current page offset across {@link #onPageScrolled(int, float, int)} calls
     */
    protected float pageOffset;

    /**
     * Creates a new instance for {@code viewPager}
     */
    public ViewPagerScroller(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Registered here so every page scroll updates the tracked position and offset.
        this.viewPager.addOnPageChangeListener(this);
        // Seeded from the current item so the edge checks hold before the first scroll callback.
        this.currentPosition = viewPager.getCurrentItem();
        this.pageOffset = 0;
    }

    @Override
    public View getView() {
        return viewPager;
    }

    @Override
    public boolean canScrollUp() {
        // The offset must be exactly zero, so a swipe in progress from the first page does not
        // count as the edge.
        return currentPosition == 0 && pageOffset == 0;
    }

    @Override
    public boolean canScrollDown() {
        // Needs an adapter set on the pager. With an empty adapter the target is -1, so this stays
        // false.
        return currentPosition == viewPager.getAdapter().getCount() - 1 && pageOffset == 0;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        pageOffset = positionOffset;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
