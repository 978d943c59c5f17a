/*
 * The key lives in the shared static AppConfig.discoveryPrivateKey. Once any callback stores it,
 * every later response goes straight to onSuccess. Key-fetch failures reach the subclass's
 * onFailure with the original call.
 */
package com.dalvotia.app.api.discovery;

import android.text.TextUtils;

import com.dalvotia.app.config.AppConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Callback of a request signed with the discovery key. When the key was not there yet, the reply is
 * not used: the key is fetched and onKeySucceed lets the caller send its request again.
 */
public abstract class BaseCallback<T> implements Callback<T> {

    public abstract void onKeySucceed(Call call, Response response);

    public abstract void onSuccess(Call<T> call, Response<T> response);

    @Override
    public void onResponse(final Call<T> call, final Response<T> response) {
        // response.isSuccessful is not checked here; onSuccess gets every reply, including error
        // statuses.
        if (!TextUtils.isEmpty(AppConfig.discoveryPrivateKey)) {
            onSuccess(call, response);
            return;
        }
        // A new Retrofit client is built on every key fetch.
        new Retrofit.Builder()
                .baseUrl("https://api.shop.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(JddBaseService.class)
                .getDiscoveryKey()
                .enqueue(new Callback<DiscoveryKey>() {
                    @Override
                    public void onResponse(Call<DiscoveryKey> keyCall, Response<DiscoveryKey> keyResponse) {
                        if (keyResponse.isSuccessful() && keyResponse.body() != null
                                && !TextUtils.isEmpty(keyResponse.body().privateKey)) {
                            // The key is stored before onKeySucceed, so a request sent again from
                            // there finds it set and its reply takes the onSuccess path.
                            AppConfig.discoveryPrivateKey = keyResponse.body().privateKey;
                            onKeySucceed(call, response);
                        } else {
                            // A successful reply with a missing or empty key is reported as a
                            // failure of the original call.
                            BaseCallback.this.onFailure(call, new IllegalStateException("Discovery key unavailable"));
                        }
                    }

                    @Override
                    public void onFailure(Call<DiscoveryKey> keyCall, Throwable t) {
                        BaseCallback.this.onFailure(call, t);
                    }
                });
    }
}
