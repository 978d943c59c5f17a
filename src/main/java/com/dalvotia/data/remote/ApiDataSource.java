package com.dalvotia.data.remote;

import android.content.Context;

import com.dalvotia.app.api.JDService;

import java.util.HashMap;

import rx.Observable;

/**
 * Base of the repositories on the discovery server: the request JSON goes under "body" of the
 * common form, and each call is retried once on failure.
 */
public class ApiDataSource {
    protected JDService jdService;
    protected Context context;

    public ApiDataSource(JDService jdService, Context context) {
        this.jdService = jdService;
        this.context = context;
    }

    protected HashMap<String, String> buildCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        return params;
    }

    protected <T> Observable<T> wrapWithRetry(Observable<T> observable) {
        return observable.retry(1);
    }
}
