package com.dalvotia.app.net;

import com.google.gson.GsonBuilder;

import retrofit2.m;

/**
 * http 请求api工具类
 */
public class ApiClient {
    private m retrofit;

    public static <T> T createService(m retrofit, Class<T> serviceClass) {
        return retrofit.a(serviceClass);
    }


    public ApiClient() {
        m.a builder = new m.a()
                .a("http://api.shop.example")
                .a(retrofit2.a.a.a.a(new GsonBuilder().setLenient().create()))
                .a(OkHttpManager.getInstance().getClient());

            builder.a(retrofit2.adapter.rxjava.d.a());

        this.retrofit = builder.a();

    }

    public ApiClient(String baseUrl) {
        m.a builder = new m.a()
                .a(baseUrl)
                .a(retrofit2.a.a.a.a(new GsonBuilder().setLenient().create()))
                .a(OkHttpManager.getInstance().getClient());

            builder.a(retrofit2.adapter.rxjava.d.a());

        this.retrofit = builder.a();

    }

    public <T> T createService(Class<T> serviceClass) {
        return createService(this.retrofit, serviceClass);
    }
}
