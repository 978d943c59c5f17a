/*
 * RxJava subscriber that unwraps each response and passes its data to a Callback; it also turns
 * failures into typed exceptions for the same callback. onError walks the cause chain to its end.
 * The root cause decides connection errors, while the throwable that directly wraps the root
 * decides HTTP and business errors.
 */
package com.dalvotia.app.net;

import com.dalvotia.app.api.model.base.JDBaseData;
import com.dalvotia.app.api.model.base.JDResponse;
import com.dalvotia.data.remote.Callback;
import com.jd.andcomm.lifecycle.LoggerHolder;
import com.jd.andcomm.net.BusinessException;
import com.jd.andcomm.net.ConnectionException;
import com.jd.andcomm.net.HttpException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

public  abstract class DefaultSubscriber<K extends JDBaseData,T extends JDResponse<K>> extends Subscriber<T> {
    /**
     * Receives the data on success and the typed error on failure; handleData skips delivery when
     * it is null.
     */
    Callback<K> callback;

    public DefaultSubscriber(Callback<K> callback) {
        this.callback = callback;
    }


    @Override
    public void onCompleted() {
        LoggerHolder.getLogger().debug("DefaultSubscriber", "onCompleted");
    }

    @Override
    public void onNext(T t) {
        handleResponse(t);
    }


    public void handleResponse(T t) {
        // A null response is only logged, and the callback is not called.
        if (t == null) {
            LoggerHolder.getLogger().debug("DefaultSubscriber", "onNext null");
        } else {
            handleData(t.getData());
        }
    }
    void handleData(K data) {
        if (callback != null)
            callback.onSuccess(data);
    }


    @Override
    public void onError(Throwable e) {
        Throwable throwable = e;

        // walk to the root cause, remembering the throwable that wraps it
        while (e.getCause() != null) {
            throwable = e;
            e = e.getCause();
        }
        // The root cause decides connection failures: SocketException or ConnectException gives
        // ConnectionException(1), and SocketTimeoutException gives code 2.
        if (e instanceof SocketException||e instanceof ConnectException) {
            handleConnectionError(new ConnectionException(1));
        } else if (e instanceof SocketTimeoutException) {
            handleConnectionError(new ConnectionException(2));
        } else if (throwable instanceof retrofit2.adapter.rxjava.HttpException) {
            // When the error has no cause, throwable is still the original error, so a plain
            // retrofit HttpException is wrapped here as HttpException(2).
            handleHttpError(new HttpException(2, throwable));
        } else if (throwable instanceof BusinessException) {
            handleBusinessError((BusinessException) throwable);
        } else {
            handleError(throwable);
        }
    }

    private void handleError(Throwable e) {

        LoggerHolder.getLogger().error((Exception) e);

        callback.onError(e);
    }

    void handleConnectionError(ConnectionException e) {
        LoggerHolder.getLogger().error("DefaultSubscriber", "ConnectionException: e:" + e.getCode());
        callback.onError(e);
    }

    void handleHttpError(HttpException e) {
        LoggerHolder.getLogger().error("DefaultSubscriber", "httpException: httpCode:" + e.getCode());
        callback.onError(e);
    }


    public void handleBusinessError(BusinessException e) {

        LoggerHolder.getLogger().error("DefaultSubscriber", "BusinessException: e:" + e.getCode());
        callback.onError(e);
    }

}
