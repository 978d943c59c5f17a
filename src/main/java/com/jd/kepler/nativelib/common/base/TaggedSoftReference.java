/*
 * Soft reference that carries an arbitrary tag; ActivityStack reads that tag as the activity's
 * class name to group and limit activities.
 */
package com.jd.kepler.nativelib.common.base;

import java.lang.ref.SoftReference;

@SuppressWarnings("unused")
public class TaggedSoftReference<T> extends SoftReference<T> {

    private Object tag;

    @SuppressWarnings("FieldCanBeLocal")
    private final String className = getClass().getSimpleName();

    public TaggedSoftReference(T referent) {
        super(referent);
    }


    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

}
