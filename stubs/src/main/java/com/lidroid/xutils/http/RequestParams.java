// Stand-in for xUtils 2 (com.lidroid.xutils, not served): the options of one request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.task.Priority;

public class RequestParams {
    private Priority priority;

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
