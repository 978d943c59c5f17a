package com.dalvotia.app.ui.comm;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.al;

import java.util.List;

import rx.c_2;

/**
 * Provider for viewpager with parametered adapter
 */
public interface TabPagerProvider<T, K extends al> {

    /**
     * Called on the first view creation without items and on every refresh.
     */
    c_2<List<T>> fetchItems();

    K createAdapter(FragmentManager fragmentManager, List<T> items);

    /**
     * Null or empty disables page tracking.
     */
    String getPageKey();
}
