/*
 * Names the six activity lifecycle stages, in the order they occur.
 */
package com.dalvotia.app.ui.baselifecycleevent;

/**
 * Lifecycle for activity
 */
public enum ActivityLifeCycleEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
