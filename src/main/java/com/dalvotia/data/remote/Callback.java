/*
 * Receives an asynchronous call's outcome, as data or as an error.
 */
package com.dalvotia.data.remote;

public interface Callback<T> {
    void onSuccess(T data);

    void onError(Throwable e);
}
