/*
 * Holds the process-wide OkHttp client that ApiClient uses. The manager is a SingletonFactory
 * singleton. The client is created on the first getClient call, with double-checked locking over a
 * volatile field. Each request passes through AuthInterceptor and then the cache interceptor, and
 * all requests share an in-memory cookie jar keyed by host. TLS uses the platform's default trust
 * managers.
 */
package com.dalvotia.app.net;

import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.utils.DeviceInfo;
import com.jd.andcomm.lifecycle.LoggerHolder;
import com.jd.andcomm.util.SingletonFactory;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 管理类
 */
public class OkHttpManager {
    /**
     * SingletonFactory calls create with the null argument that getInstance passes in.
     */
    private static SingletonFactory<OkHttpManager, Void> singletonHolder = new SingletonFactory<OkHttpManager, Void>() {
        @Override
        protected OkHttpManager create(Void aVoid) {
            return new OkHttpManager();
        }
    };
    private static final Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Connectivity is sampled once per request and used for both the request rewrite and
            // the response rewrite.
            boolean isNetConnected = DeviceInfo.isNetworkConnected(DalvotiaApplication.context());
            Request request = chain.request();

            if (!isNetConnected) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }

            Response originalResponse = chain.proceed(request);
            if (isNetConnected) {
                // Online responses are marked fresh for 60 seconds.
                int maxAge = 60;
                originalResponse = originalResponse.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, max-age=" + maxAge).build();
            } else {
                // Offline, stale responses are accepted for up to 60*60*24*7 = 604800 seconds, one
                // week.
                int maxStale = 60 * 60 * 24 * 7;
                originalResponse = originalResponse.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale).build();
            }

            return originalResponse;
        }
    };
    /**
     * volatile, so threads that skip the lock still see a client that was published under the lock
     * fully built.
     */
    private volatile OkHttpClient client = null;

    private OkHttpManager() {
    }

    public static OkHttpManager getInstance() {
        return singletonHolder.get(null);
    }


    public OkHttpClient getClient() {
        // The first check avoids locking once the client exists; the second check, under the lock,
        // keeps two threads from both building a client.
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    client = createClient();
                }
            }
        }

        return client;
    }

    private OkHttpClient createClient() {
        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager trustManager = null;
        try {
            // Use the platform's default trust managers
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        } catch (Exception e) {
            LoggerHolder.getLogger().error(e);
        }

        // Interceptors run in the order they are added, so AuthInterceptor sees the request before
        // cacheInterceptor changes its cache control.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(NetTimeouts.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(NetTimeouts.readTimeout, TimeUnit.SECONDS)
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(cacheInterceptor)
                .sslSocketFactory(sslSocketFactory, trustManager)
                .cookieJar(new CookieJar() {
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                    @Override
                    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(new HttpUrl.Builder().scheme("http").host(url.host()).build(), cookies);
                    }

                    @Override
                    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(new HttpUrl.Builder().scheme("http").host(url.host()).build());
                        // Hosts with no stored cookies get an empty list, never null.
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .build();

        return client;
    }

}
