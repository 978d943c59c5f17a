// Stand-in for xUtils 2 (com.lidroid.xutils, not served): how urgent a request is.
package com.lidroid.xutils.task;

public enum Priority {
    HIGH, DEFAULT, LOW
}
