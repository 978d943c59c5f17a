/*
 * Performs a blocking GET for a file request through OkHttp, copying the given headers and
 * applying the request's timeout to both connect and read. A successful response is returned open,
 * so the caller reads and closes its body. Any other status closes the response and throws with
 * the status code.
 */
package com.jd.volley.toolbox;

import com.jd.framework.network.request.JDFileRequest;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Runs file downloads through OkHttp when JDVolley.isUseOkHttp is set.
 */
public class OkHttp3Stack {
    private final OkHttpClient client = new OkHttpClient();

    public Response performFileRequest(JDFileRequest request, Map<String, String> headers) throws Exception {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // newBuilder shares the base client's connection pool while giving this call its own
        // timeouts.
        OkHttpClient timed = client.newBuilder()
                .connectTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS).build();
        Response response = timed.newCall(builder.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new com.jd.framework.network.error.JDError("error ResponseCode：" + response.code());
        }
        return response;
    }
}
