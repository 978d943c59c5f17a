package com.jd.kepler.nativelib.common.thread;

/**
 * 拥有优先级的事件。
 */
public interface Prioritized {

    /**
     * 获得该事件的优先级。
     */
    int getPriority();
}
