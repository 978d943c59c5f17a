/*
 * Callback that reports an item moving from one position to another. BaseRecyclerAdapter stores
 * one for its subclasses.
 */
package com.jd.andcomm.ui.recyclerview;

public interface PositionListener {
    void onPositionChanged(int fromPosition, int toPosition);
}
