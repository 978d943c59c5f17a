/*
 * An ArrayList that also carries a fixed integer priority, so a group of items can be ordered
 * against other Prioritized objects.
 */
package com.jd.kepler.nativelib.common.thread;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 带有优先级的集合。
 */
public class PriorityCollection<T> extends ArrayList<T> implements Prioritized, Comparable<Prioritized> {
    private static final long serialVersionUID = -8354086858658476004L;

    private int priority;

    //-------------------------------------------------------------------------
    // 构造方法

    public PriorityCollection(int priority) {
        super();

        this.priority = priority;
    }

    public PriorityCollection(Collection<? extends T> collection, int priority) {
        super(collection);

        this.priority = priority;
    }

    public PriorityCollection(int capacity, int priority) {
        super(capacity);

        this.priority = priority;
    }

    //-------------------------------------------------------------------------
    // 优先级

    @Override
    public int compareTo(Prioritized another) {
        // Orders by ascending priority, comparing instead of subtracting, so extreme values such
        // as Integer.MIN_VALUE against a positive priority cannot overflow; the list contents
        // never affect the result.
        if (getPriority() > another.getPriority()) {
            return 1;
        }
        if (getPriority() < another.getPriority()) {
            return -1;
        }
        return 0;
    }

    @Override
    public int getPriority() {
        return priority;
    }
}
