/*
 * Requests a key from the service. The script, imei and hostname go into a JSON object whose text
 * is sent as "body" alongside the common parameters. The call is retried once, and then
 * RxSchedulers' ioToMainThread transformer is applied.
 */
package com.dalvotia.data.remote;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dalvotia.app.api.JDService;
import com.dalvotia.app.api.model.GenKeyData;
import com.dalvotia.data.GenKeyApi;
import com.jd.andcomm.util.rx.RxSchedulers;

import java.util.HashMap;

import javax.inject.Inject;

import rx.Observable;

public class GenCodeDataSource extends ApiDataSource implements GenKeyApi {

    @Inject
    public GenCodeDataSource(JDService jdService, Context context) {
        super(jdService, context);
    }

    @Override
    public Observable<GenKeyData> getGenKey(String script, String imei, String hostname) {
        JsonObject params = new JsonObject();
        params.addProperty("script", script);
        params.addProperty("imei", imei);
        params.addProperty("hostname", hostname);
        HashMap<String, String> paramsBody = buildCommonParams();
        paramsBody.put("body", params.toString());
        // The retry wraps the raw service call, so a resubscription repeats the request itself.
        return wrapWithRetry(jdService.getGenKey(paramsBody)).compose(RxSchedulers.<GenKeyData>ioToMainThread());
    }
}
