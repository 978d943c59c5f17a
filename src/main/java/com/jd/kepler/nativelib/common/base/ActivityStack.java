/*
 * Keeps a global, capped record of open activities as tagged soft references and finishes the
 * oldest ones when limits are hit. initLimits must run first to turn per-class limits into per-tag
 * lists. push then evicts by per-tag count and by the overall maxSize, and remove2 takes an entry
 * out of both records. Each reference's tag is read as the activity's class name.
 */
package com.jd.kepler.nativelib.common.base;

import android.app.Activity;

import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityStack {

    private static final ArrayList<TaggedSoftReference<Activity>> stack
            = new ArrayList<TaggedSoftReference<Activity>>();

    private static final ArrayList<String> excluded = new ArrayList<String>();

    private static final HashMap<String, Integer> limits = new HashMap<String, Integer>();

    private static final HashMap<String, ArrayList<TaggedSoftReference<Activity>>> stacksByName
            = new HashMap<String, ArrayList<TaggedSoftReference<Activity>>>();

    private static final HashMap<String, Integer> maxCounts = new HashMap<String, Integer>();

    public static int maxSize = 10;

    public static boolean enabled = true;

    public static void initLimits() {
        registerDefaults();
        for (Map.Entry<String, Integer> entry : limits.entrySet()) {
            String tag = entry.getKey();
            int value = entry.getValue();
            // Only tags of at least three characters with a positive limit get their own list; any
            // other tag is held only to the overall cap.
            if (tag != null && tag.length() >= 3 && value > 0) {
                stacksByName.put(tag, new ArrayList<TaggedSoftReference<Activity>>());
                maxCounts.put(tag, value);
            }
        }
    }

    /**
     * When enabled is false the activity is appended with no limit checks, and an excluded tag is
     * not recorded at all.
     */
    public static void push(TaggedSoftReference<android.app.Activity> a) {
        String tag = (String) a.getTag();
        if (!enabled) {
            stack.add(a);
        } else if (!excluded.contains(tag)) {

            ArrayList<TaggedSoftReference<Activity>> counter = stacksByName.get(tag);
            // Example: with the limit of 3, pushing a fourth product detail finishes the oldest
            // one and drops it from both lists before the new one is added.
            if (counter != null && counter.size() >= maxCounts.get(tag)) {
                final TaggedSoftReference<Activity> bottom = counter.remove(0);
                stack.remove(bottom);
                bottom.get().finish();
            }
            if (stack.size() >= maxSize) {
                // 移除队底的Activity
                final TaggedSoftReference<Activity> bottom = stack.remove(0);
                if (stacksByName.get(bottom.getTag()) != null) {
                    stacksByName.get(bottom.getTag()).remove(bottom);
                }
                bottom.get().finish();
            }

            if (counter != null) {
                counter.add(a);
            }
            stack.add(a);
        }
    }

    private static void registerDefaults() {
        registerProductDetailLimit();
    }

    private static void registerProductDetailLimit() {
        limits.put(ProductDetailActivity.class.getName(), 3);
    }

    public static void remove2(TaggedSoftReference<Activity> a) {
        if (stack != null) {
            stack.remove(a);
        }
        ArrayList<TaggedSoftReference<Activity>> stackByName = stacksByName.get(a.getTag());
        if (stackByName != null) {
            stackByName.remove(a);
        }
    }

    /**
     * Relies on initLimits having created the product detail list. Finishes each recorded product
     * detail and empties that list, but leaves their entries in the overall stack.
     */
    public static void finishProductDetails() {
        ArrayList<TaggedSoftReference<Activity>> productDetails = stacksByName.get(ProductDetailActivity.class.getName());
        for (TaggedSoftReference<Activity> activity : productDetails) {
            if (activity != null) {
                activity.get().finish();
            }
        }
        productDetails.clear();
    }
}
