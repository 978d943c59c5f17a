package com.jd.andcomm.util;

/**
 * Makes one instance on the first get and hands the same one out afterwards.
 */
public abstract class SingletonFactory<T, P> {
    private volatile T instance;

    protected abstract T create(P p);

    public T get(P p) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create(p);
                }
            }
        }
        return instance;
    }
}
