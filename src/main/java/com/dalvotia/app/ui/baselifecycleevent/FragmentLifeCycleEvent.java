/*
 * Names the ten fragment lifecycle stages, from attach to detach, in order.
 */
package com.dalvotia.app.ui.baselifecycleevent;

/**
 * Lifecycle for fragment
 */
public enum FragmentLifeCycleEvent {
    ATTACH, CREATE, CREATE_VIEW, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}
