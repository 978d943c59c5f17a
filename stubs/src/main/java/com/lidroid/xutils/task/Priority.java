package com.lidroid.xutils.task;

/**
 * Stand-in for xUtils 2's task priority (xUtils is not served).
 */
public enum Priority {
    UI_TOP, UI_NORMAL, UI_LOW, DEFAULT, BG_TOP, BG_NORMAL, BG_LOW
}
