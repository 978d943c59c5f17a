/*
 * Holds two values of any types, set only through of(), which stores the key as first and the
 * value as second. Either value may be null, and neither can be changed afterwards.
 */
package com.jd.andcomm.util;

public class Pair<T, K> {
    private T first;
    private K second;

    public static<T, K> Pair<T,K> of(T key, K value){
        Pair<T, K> pair = new Pair<>();
        pair.first = key;
        pair.second = value;
        return pair;
    }

    public T getFirst() {
        return first;
    }

    public K getSecond() {
        return second;
    }
}
