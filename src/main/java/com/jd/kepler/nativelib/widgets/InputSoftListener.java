package com.jd.kepler.nativelib.widgets;

/** Told when a resizing layout sees the soft keyboard open or close. */
public interface InputSoftListener {
    void onSoftInputShown();

    void onSoftInputHidden();
}
