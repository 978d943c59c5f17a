package com.dalvotia.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Takes an old-stack page off the screen: back to the previous page when it was added to the back stack,
 * else removed outright.
 */
public class DalvotiaFragmentController {

    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
