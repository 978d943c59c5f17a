/*
 * Keeps a stack of page views removed by destroyItem and offers the most recent one to getView as
 * convertView. The page view itself is the page key, matched by identity in isViewFromObject.
 */
package com.dalvotia.viewlib.autoscroll;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that builds its pages through getView, handing back a page view that left the pager.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> mRecycled = new ArrayList<View>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the last recycled view, or null when there is none, so getView must build a view
        // when convertView is null.
        View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mRecycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
