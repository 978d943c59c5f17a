package com.android.internal.util;

/**
 * The platform's hidden Predicate, gone from the SDK 35 framework that Robolectric runs; Fresco 1.5's
 * image pipeline still names it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
