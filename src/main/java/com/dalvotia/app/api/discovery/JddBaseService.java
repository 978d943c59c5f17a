/*
 * Retrofit interface whose single GET call fetches the discovery key.
 */
package com.dalvotia.app.api.discovery;

import retrofit2.Call;
import retrofit2.http.GET;

public interface JddBaseService {

    @GET("getDiscoveryKey")
    Call<DiscoveryKey> getDiscoveryKey();
}
