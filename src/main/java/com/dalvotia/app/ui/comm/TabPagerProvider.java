/*
 * Supplies a tab pager's items as an Observable list, builds the adapter for loaded items, and
 * gives the page key used for tracking.
 */
package com.dalvotia.app.ui.comm;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import rx.Observable;

/**
 * Provider for viewpager with parametered adapter
 */
public interface TabPagerProvider<T, K extends FragmentStatePagerAdapter> {

    Observable<List<T>> fetchItems();

    K createAdapter(FragmentManager fragmentManager, List<T> items);

    String getPageKey();
}
