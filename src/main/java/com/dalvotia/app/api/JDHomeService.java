package com.dalvotia.app.api;

import com.dalvotia.app.api.home.HomeResponse;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Home server: one action per call; the body is the DES-encrypted {"sign", "data"} text (see HomeRepository).
 */
public interface JDHomeService {

    @POST("home/{action}")
    Observable<HomeResponse> request(@Path("action") String action, @Query("appKey") String appKey,
                                     @Query("timestamp") String timestamp, @Body RequestBody body);

    @POST("public/{action}")
    Observable<HomeResponse> requestPublic(@Path("action") String action, @Query("appKey") String appKey,
                                           @Query("timestamp") String timestamp, @Body RequestBody body);
}
