/*
 * Retrofit interface whose single call streams a patch file from an absolute URL, unbuffered.
 */
package com.dalvotia.hotpatch;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HotFixApi {
    @GET
    @Streaming
    Call<ResponseBody> fetchPatch(@Url String url);
}
