package com.lidroid.xutils.http;

import com.lidroid.xutils.task.Priority;

/**
 * Stand-in for xUtils 2's request parameters: only the priority is used by the app.
 */
public class RequestParams {
    private Priority priority;

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }
}
