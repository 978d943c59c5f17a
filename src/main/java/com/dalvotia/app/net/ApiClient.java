/*
 * Builds a Retrofit instance over the shared OkHttp client from OkHttpManager, with lenient Gson
 * conversion and RxJava call adapters, and creates service interfaces from it. The no-arg
 * constructor targets the default API host that AuthInterceptor signs. The other constructor
 * accepts any base URL.
 */
package com.dalvotia.app.net;

import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * http 请求api工具类
 */
public class ApiClient {
    private Retrofit retrofit;

    /**
     * Works on any Retrofit instance; the instance method createService delegates here with this
     * client's own Retrofit.
     */
    public static <T> T createService(Retrofit retrofit, Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }


    public ApiClient() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://api.shop.example")
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .client(OkHttpManager.getInstance().getClient());

            // The RxJava adapter lets service methods return Observables instead of Calls.
            builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        this.retrofit = builder.build();

    }

    public ApiClient(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .client(OkHttpManager.getInstance().getClient());

            builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        this.retrofit = builder.build();

    }

    public <T> T createService(Class<T> serviceClass) {
        return createService(this.retrofit, serviceClass);
    }
}
