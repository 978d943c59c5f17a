/*
 * Serves a ViewPager with exactly two full-width pages. instantiateItem does not create pages: it
 * looks up existing views with the ids page_one and page_two inside the container. It returns the
 * view itself, so isViewFromObject can match by identity.
 */
package com.dalvotia.app.ui.live.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.R;
import com.dalvotia.app.ui.live.view.LiveroomLivePanelView;

public class LivePanelPagerAdapter extends PagerAdapter {

    public LiveroomLivePanelView panelView;

    public LivePanelPagerAdapter(LiveroomLivePanelView panelView) {
        super();
        this.panelView = panelView;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object item) {
        if (container instanceof ViewPager) {
            ((ViewPager) container).removeView((View) item);
        }
    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        int viewId = 0;
        // getCount limits positions to 0 and 1, so the pager only asks for the two mapped ids.
        switch (pos) {
            case 0:
                viewId = R.id.page_one;
                break;
            case 1:
                viewId = R.id.page_two;
                break;
            default:
                break;
        }
        return container.findViewById(viewId);
    }
}
