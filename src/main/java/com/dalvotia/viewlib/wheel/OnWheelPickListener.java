/*
 * Callback pair for a picker: select passes the chosen int; cancel passes nothing.
 */
package com.dalvotia.viewlib.wheel;

public interface OnWheelPickListener {
    public void select(int year);
    public void cancel();
}
