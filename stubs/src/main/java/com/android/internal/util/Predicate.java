package com.android.internal.util;

/**
 * Stand-in for the platform's hidden Predicate, gone from the SDK 35 framework; Fresco 1.5's image pipeline
 * still names it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
