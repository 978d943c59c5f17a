// Stand-in for Tencent MTA (com.tencent.stat, not served): the feedback callback.
package com.tencent.stat;

public interface StatFBDispatchCallback {
    void onFBDispatch(String msg);
}
