/*
 * Builds one LiveChannelFragment per LiveItem in the list given to the constructor, and titles
 * each page with that item's name. Page count comes from the list size, and it is zero when the
 * list is null.
 */
package com.dalvotia.app.ui.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotia.app.api.model.LiveItem;
import com.dalvotia.app.ui.live.LiveChannelFragment;

import java.util.List;

/**
 * One fragment per LiveItem, with the page title taken from the item's name.
 */
public class LiveChannelPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds the caller's list by reference with no copy, so any edits the caller makes are read
     * directly here.
     */
    List<LiveItem> channels;

    public LiveChannelPagerAdapter(FragmentManager fm, List<LiveItem> categorys) {
        super(fm);
        this.channels = categorys;
    }

    @Override
    public Fragment getItem(int position) {
        // Assumes a non-null list and an in-range position; only getCount tolerates a null list.
        return LiveChannelFragment.newInstance(channels.get(position));
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // These overrides only delegate, so FragmentStatePagerAdapter keeps managing fragment
        // creation, saved state and removal.
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getCount, this throws on a null list.
        return channels.get(position).getName();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }

}
