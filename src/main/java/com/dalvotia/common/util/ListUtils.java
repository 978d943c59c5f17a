/*
 * Null-tolerant list checks: a null list counts as empty with size zero.
 */
package com.dalvotia.common.util;

import java.util.List;

public class ListUtils {
    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    public static <V> int getSize(List<V> list) {
        return list == null ? 0 : list.size();
    }
}
