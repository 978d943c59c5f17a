package com.dalvotia.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Puts old-stack pages on the screen and takes them off: a screen's first page fills its container (the
 * content view unless another is given); a page added on top goes on the back stack under its tag; removing
 * one goes back to the previous page when it was added to the back stack, else removes it outright.
 */
public class DalvotiaFragmentController {

    public static void initFragment(FragmentManager manager, Fragment fragment, String tag) {
        initFragment(manager, fragment, tag, android.R.id.content);
    }

    /** Once per fragment: a fragment already added stays as it is. */
    public static void initFragment(FragmentManager manager, Fragment fragment, String tag, int containerId) {
        if (!fragment.isAdded()) {
            manager.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
        }
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, String tag) {
        showAddressPickFragment(manager, fragment, android.R.id.content, tag);
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId, String tag) {
        showAddressPickFragment(manager, fragment, containerId, tag);
    }

    public static void showAddressPickFragment(FragmentManager manager, Fragment fragment, int containerId, String tag) {
        manager.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        int count = manager.getBackStackEntryCount();
        String tag = fragment.getTag();
        String topName = count > 0 ? manager.getBackStackEntryAt(count - 1).getName() : null;
        if (count > 0 && (tag == null ? topName == null : tag.equals(topName))) {
            manager.popBackStack();
        } else {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
